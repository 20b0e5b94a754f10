package app.orders

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Asks the presenter for more orders once the list is scrolled to its end.
internal class OrdersScrollListener
constructor(private val manager: LinearLayoutManager,
            private val fragment: OrdersFragment) : RecyclerView.OnScrollListener() {

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    val visibleCount = manager.childCount
    val totalCount = manager.itemCount
    // This can fire on every scroll event while the end is reached; the presenter's loading flag
    // drops the repeats.
    if (visibleCount + manager.findFirstVisibleItemPosition() >= totalCount) {
      fragment._presenter.loadOrders(totalCount)
    }
  }
}
