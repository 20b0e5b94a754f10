/*
 * Contract CreditsPurchasePresenter2 calls: setLoading brackets a purchase request, and
 * showOptions draws the option rows.
 */
package app.payment

import app.ui.BaseView
import club.calravo.android.model.Currency
import club.calravo.android.model.PurchaseOption

interface CreditsPurchaseView2 : BaseView {
    fun setLoading(loading: Boolean)

    fun showOptions(creditOptions: List<PurchaseOption>, currency: Currency)
}
