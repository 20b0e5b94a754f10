/*
 * Lists the screen operations PaymentPresenter calls: drawing checkout, the chosen payment method
 * and issuer picker, credits controls and info texts, confirmation, timeout and reduced-stock
 * notices, and the loading and pay-button states.
 */
package app.checkout

import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.InfoText
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.OrderItem
import club.calravo.android.model.OrderingInfo
import club.calravo.android.model.PaymentMethod

import app.ui.BaseView

interface PaymentView : BaseView {

    /**
     * useCredits receives the presenter's canUseCredits(), which is true only when a method is
     * selected and it is credits or credits were opted into.
     */
    fun showCheckout(provider: DetailedProvider?, items: List<OrderItem>?, info: OrderingInfo?, paymentMethod: PaymentMethod?, useCredits: Boolean)

    fun showInfoTexts(texts: List<InfoText>?, useCredits: Boolean)

    fun setCreditsVisible(visible: Boolean, enabled: Boolean)

    fun showPaymentMethod(method: PaymentMethod?, currency: Currency)

    fun showPaymentMethods(methods: List<PaymentMethod>, currency: Currency)

    fun showIssuerPicker(method: PaymentMethod)

    fun showConfirmation(confirmation: OrderConfirmation?)

    fun showTimeout()

    fun showOfferUnitsReduced(name: String, units: Int)

    fun setPayEnabled(enabled: Boolean)

    override fun showLoading()

    fun disablePayButton()

    fun showCreditsInfo()

    override fun hideProgress()

    fun dismissLoading()
}
