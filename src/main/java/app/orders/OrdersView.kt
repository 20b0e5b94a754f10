/*
 * Callbacks the orders presenter uses to scroll and display orders.
 */
package app.orders

import app.ui.BaseView
import club.calravo.android.model.Orders

interface OrdersView : BaseView {

  fun scrollToPosition(position: Int)

  fun showOrders(orders: Orders?)
}
