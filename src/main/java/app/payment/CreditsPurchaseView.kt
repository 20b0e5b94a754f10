/*
 * Defines the screen contract that CreditsPurchasePresenter drives: the purchase dialog, loading
 * and progress indicators, method and issuer selection, pending and confirmed payment states, and
 * enabling or disabling interaction and the pay button.
 */
package app.payment

import app.ui.BaseView
import club.calravo.android.model.Currency
import club.calravo.android.model.PaymentMethod
import club.calravo.android.model.PurchaseOption
import org.joda.time.DateTime

interface CreditsPurchaseView : BaseView {

    fun showPurchaseDialog(
        purchaseOption: PurchaseOption?,
        currency: Currency?,
        isGift: Boolean,
        email: String?,
        lifetime: DateTime?
    )

    override fun showLoading()

    override fun hideLoading()

    override fun showProgress()

    override fun hideProgress()

    fun showPendingPayment()

    fun setPaymentOptionsVisible(visible: Boolean)

    fun showSelectedMethod(method: PaymentMethod?, currency: Currency)

    fun showIssuerPicker(method: PaymentMethod)

    /**
     * The presenter passes true when a payment starts and false when one fails.
     */
    fun setInteractionEnabled(enabled: Boolean)

    fun setPayEnabled(enabled: Boolean)

    fun showOrderConfirmed()

    fun showPaymentMethods(
        paymentMethods: List<PaymentMethod>,
        currency: Currency
    )
}
