/*
 * Contract for a view that shows an order confirmation, with or without animation.
 */
package app.checkout

import club.calravo.android.model.OrderConfirmation
import app.ui.BaseView

interface ConfirmationView : BaseView {
    fun showConfirmation(confirmation: OrderConfirmation, animated: Boolean)
}
