/*
 * Screen contract for buying credits: a loading toggle, the options with their currency, and the
 * purchase outcome.
 */
package app.payment

import app.ui.BaseView
import club.calravo.android.model.Credit
import club.calravo.android.model.Currency
import club.calravo.android.model.PurchaseOption

interface PurchaseOptionsView : BaseView {
    fun setLoading(loading: Boolean)
    fun showPurchaseOptions(purchaseOptions: List<PurchaseOption>?, currency: Currency?)
    fun showPurchaseResult(credit: Credit?)
}
