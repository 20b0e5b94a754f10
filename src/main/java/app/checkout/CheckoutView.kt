/*
 * The contract the checkout presenter drives: a loading toggle, and rendering of the provider's
 * offers, order items, currency and tags.
 */
package app.checkout

import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.OrderItem
import club.calravo.android.model.Tags
import app.ui.BaseView

interface CheckoutView : BaseView {
    fun setLoading(loading: Boolean)
    fun showOrder(provider: DetailedProvider, items: List<OrderItem>?, currency: Currency, tags: Tags?)
}
