/*
 * Shows the user's credit transactions in a list with pull-to-refresh, a back arrow and an
 * empty-state view. onCreateView builds the binding and a CreditsHistoryPresenter. onViewCreated
 * wires the listeners, and every resume asks the presenter to load. The presenter answers through
 * showCredits and scrollToPosition. Binding and presenter exist only between onCreateView and
 * onDestroyView.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.HomeFragment
import club.calravo.android.R
import club.calravo.android.model.Credits
import app.ui.binding.TransactionsBinding
import app.prefs.StringResources
import app.dialogs.hide
import app.dialogs.show

class CreditsHistoryFragment : HomeFragment(), CreditsHistoryView {

    // region - Binding

    private var binding: TransactionsBinding? = null
    /**
     * Throws if called before onCreateView or after onDestroyView, since binding is null outside
     * that span.
     */
    private fun requireBinding() = binding!!

    // endregion

    // region - Presenter

    private var presenter: CreditsHistoryPresenter? = null
    private fun getPresenter() = presenter!!

    // endregion

    // region - Factory

    companion object Factory {
        fun newInstance() =
            CreditsHistoryFragment().apply {
                arguments = Bundle()
            }
    }

    // endregion

    // region - Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TransactionsBinding.inflate(inflater, container, false)
        presenter = CreditsHistoryPresenter(this)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching before the reference is dropped makes late backend callbacks see a null view
        // and do nothing.
        getPresenter().detach()
        presenter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads from position 0 each time the fragment returns to the foreground.
        getPresenter().resume()
    }

    // endregion

    // region - CreditsHistoryView

    override fun scrollToPosition(position: Int) {
        requireBinding().transactionsList.scrollToPosition(position)
    }

    override fun showCredits(credits: Credits?) {
        // Null credits and a null or false hasTransactions flag both take this path, and the list
        // keeps whatever adapter it had.
        if (credits?.hasTransactions != true) {
            show(requireBinding().empty)
            return
        }
        hide(requireBinding().empty)
        // A fresh adapter replaces the old one on each load, so the list shows only the credits
        // passed here.
        val adapter = CreditTransactionAdapter(credits)
        requireBinding().transactionsList.adapter = adapter
    }

    // endregion

    // region - Listener

    private fun onNavigationClick(v: View) {
        popBackStack()
    }

    private fun onRefresh() {
        getPresenter().refresh()
        // The swipe spinner stops at once instead of waiting for the reload to finish.
        requireBinding().refreshLayout.isRefreshing = false
    }

    // endregion

    // region - ScrollListener

    class ScrollListener(
        private val manager: LinearLayoutManager,
        private val fragment: CreditsHistoryFragment
    ) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val firstVisibleItemPosition = manager.childCount
            val totalItems = manager.itemCount

            // Request more once the end of the list comes into view
            if (firstVisibleItemPosition + manager.findFirstVisibleItemPosition() >= totalItems) {
                // With 8 visible children starting at position 12 and 20 items, 8 + 12 = 20
                // reaches the total, so loadMore(20) runs.
                fragment.getPresenter().loadMore(totalItems)
            }
        }
    }

    // endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().toolbar.root.apply {
            setNavigationIcon(R.drawable.ic_arrow_backward)
            setNavigationOnClickListener(::onNavigationClick)
        }

        requireBinding().toolbar.toolbarTitle.text = StringResources.getStringByKey("credits.history.title")

        requireBinding().refreshLayout.setOnRefreshListener(::onRefresh)

        val manager = LinearLayoutManager(activity)
        requireBinding().transactionsList.layoutManager = manager

        requireBinding().transactionsList.addOnScrollListener(ScrollListener(manager = manager, fragment = this))

        // The empty view stays hidden until showCredits finds nothing to show.
        hide(requireBinding().empty)
    }
}
