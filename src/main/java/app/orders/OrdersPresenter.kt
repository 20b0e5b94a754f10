/*
 * Holds the latest orders and drives an OrdersView, fetching pages from Backend and refreshes
 * through SessionManager, while the loading flag keeps a second page request from starting during
 * one in flight.
 */
package app.orders

import club.calravo.android.backend.Backend
import club.calravo.android.model.Orders
import session.SessionManager

class OrdersPresenter(view: OrdersView?) {

  var view: OrdersView? = view
    private set

  private var orders: Orders? = null
  private var loading: Boolean = false

  fun detach() {
    view = null
  }

  /**
   * position is the item count passed by the scroll listener: with 20 rows and the last one
   * visible it is 20, so the list scrolls to row 20 once the loaded orders are shown.
   */
  fun loadOrders(position: Int) {
    if (loading) return
    loading = true
    view?.showLoadingIndicator()
    Backend.getOrders(null, object : Backend.OrdersCallback2 {

      override fun onOrdersLoaded(orders: Orders) {
        this@OrdersPresenter.orders = orders
        view?.showOrders(orders)
        view?.scrollToPosition(position)
        view?.hideLoadingIndicator()
      }

      override fun onFailure(userError: String, logError: String?) {
        view?.hideLoadingIndicator()
        view?.showShortToast(userError)
        loading = false
      }
    })
  }

  fun onOrdersLoaded(orders: Orders) {
    this.orders = orders
    view?.showOrders(orders)
    view?.hideLoadingIndicator()
    loading = false
  }

  fun resetState() {
    view?.showLoadingIndicator()
    // Clears the guard so a later scroll can request a page again.
    loading = false
    SessionManager.refreshOrders()
  }

  fun restoreOrders() {
    this.orders = SessionManager.getCachedOrders()
    orders?.let {
      view?.showOrders(it)
    }
    SessionManager.refreshOrders()
  }
}
