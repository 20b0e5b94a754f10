/*
 * Shows the user's orders in a list, or an empty-state view when there are none. The view binding
 * and presenter are created in onCreateView and cleared in onDestroyView, so ui and _presenter may
 * only be read between those calls. Orders reach the list through the presenter calling back into
 * OrdersView: cached orders on resume, OrdersUpdatedEvent posts while started, and page loads
 * started by OrdersScrollListener.
 */
package app.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.HomeFragment
import app.ui.binding.OrdersBinding
import club.calravo.android.R
import club.calravo.android.model.Orders
import app.dialogs.hide
import app.dialogs.show
import events.OrdersUpdatedEvent
import app.prefs.StringResources
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrdersFragment : HomeFragment(), OrdersView {

  private var binding: OrdersBinding? = null
  private var presenter: OrdersPresenter? = null

  private val ui: OrdersBinding get() = binding!!
  /**
   * Internal rather than private so OrdersScrollListener can request further pages.
   */
  internal val _presenter: OrdersPresenter get() = presenter!!

  private fun onNavigateUpClick(view: View) {
    popBackStack()
  }

  private fun onRefresh() {
    _presenter.resetState()
    // The spinner is stopped at once; the presenter shows its own loading indicator for the
    // refresh.
    ui.refreshLayout.isRefreshing = false
  }

  override fun scrollToPosition(position: Int) {
    ui.ordersList.scrollToPosition(position)
  }

  override fun showOrders(orders: Orders?) {
    if (orders?.hasOrders() == true) {
      ui.empty.hide()
      // A fresh adapter replaces the old one on each call, rather than being updated in place.
      ui.ordersList.adapter = OrdersAdapter(orders)
    } else {
      // Also reached when orders is null.
      ui.empty.show()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View {
    binding = OrdersBinding.inflate(inflater, container, false)
    presenter = OrdersPresenter(this)
    return ui.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Detaching first means later backend callbacks find a null view instead of this destroyed
    // fragment.
    _presenter.detach()
    presenter = null
    binding = null
  }

  @Subscribe fun onOrdersUpdatedEvent(event: OrdersUpdatedEvent) {
    _presenter.onOrdersLoaded(event.orders)
  }

  override fun onResume() {
    super.onResume()
    _presenter.restoreOrders()
  }

  override fun onStart() {
    super.onStart()
    // Registered only between onStart and onStop, so update events posted while the fragment is
    // stopped are not delivered here.
    EventBus.getDefault().register(this)
  }

  override fun onStop() {
    super.onStop()
    EventBus.getDefault().unregister(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ui.toolbar.root.setNavigationIcon(R.drawable.ab_drawer)
    ui.toolbar.root.setNavigationOnClickListener { onNavigateUpClick(it) }
    ui.toolbar.toolbarTitle.text = StringResources.getString(R.string.drawer_title_orders)
    ui.refreshLayout.setOnRefreshListener { onRefresh() }
    val layoutManager =
        LinearLayoutManager(activity)
    ui.ordersList.layoutManager = layoutManager
    ui.ordersList.addOnScrollListener(
        OrdersScrollListener(layoutManager, this))
    ui.emptyText.text = StringResources.getString(R.string.fragment_orders_no_orders)
  }

  companion object {

    fun newInstance(): OrdersFragment {
      val args = Bundle()
      val fragment = OrdersFragment()
      fragment.arguments = args
      return fragment
    }
  }
}
