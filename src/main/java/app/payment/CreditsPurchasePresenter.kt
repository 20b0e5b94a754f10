/*
 * Drives the purchase of one credits option, including gift purchases, from choosing a payment
 * method to the result dialogs. A PaymentFlow runs the actual payment and reports back through the
 * listener object, and a selector built from the ordering info supplies the method list and
 * default method. Google Pay calls return a token, which then goes through the same startPayment
 * guard path as other methods. Every call back to the UI goes through the nullable view, so after
 * detachView the presenter keeps running but shows nothing.
 */
package app.payment

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import api.AnalyticsTracker
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.AdyenIssuer
import club.calravo.android.model.Currency
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.PaymentMethod
import club.calravo.android.model.Profile
import club.calravo.android.model.PurchaseOption
import club.calravo.android.model.post.CreditsOrderingInfo
import events.GooglePlayEvent
import events.MobilePay2Event
import events.NavigateToCreditCardEvent
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.json.JSONException
import payment.GooglePayHelper
import payment.MobilePayHelper
import payment.PaymentFlow
import payment.SwishPayment
import app.prefs.StringResources
import session.SessionManager

/**
 * The context is used only during construction, to build the PaymentFlow, the method selector and
 * the Google Pay helper.
 */
class CreditsPurchasePresenter(
    view: CreditsPurchaseView?,
    context: FragmentActivity,
    private val purchaseOption: PurchaseOption,
    private val currency: Currency,
    private var orderingInfo: CreditsOrderingInfo,
    private val gift: Boolean
) {

    /**
     * Readable from outside but only reassigned here; detachView sets it to null, and every use is
     * a safe call so late callbacks are dropped.
     */
    var view: CreditsPurchaseView? = view
        private set

    /**
     * Must be declared before paymentManager, since property initializers run in order and
     * PaymentFlow receives it. A timeout passes "timeout" and a cancel passes null to showError. A
     * completion shows the confirmed state plus a payment-pending alert.
     */
    private val callback: PaymentFlow.PaymentFlowListener =
        object : PaymentFlow.PaymentFlowListener {
            override fun onOrderConfirmed(confirmation: OrderConfirmation?) {
                AnalyticsTracker.trackBuyCredits(purchaseOption.price, currency)
                SessionManager.refreshProfile()
                this@CreditsPurchasePresenter.view?.showOrderConfirmed()
            }

            override fun onComplete() {
                this@CreditsPurchasePresenter.view?.showOrderConfirmed()
                this@CreditsPurchasePresenter.view?.showAlertDialog(
                    StringResources.getStringByKey("offer.confirmed.paymentPending.title"),
                    StringResources.getStringByKey("offer.confirmed.paymentPending.subtitle")
                )
            }

            override fun onTimeout() {
                showError("timeout")
            }

            override fun onCancel() {
                showError(null)
            }

            override fun onError(message: String?) {
                showError(message)
            }
        }

    private val paymentManager: PaymentFlow = PaymentFlow(context, callback)
    /**
     * Built once from the constructor's ordering info; a later reassignment of orderingInfo in
     * requestCreditsOrder does not rebuild it, and only changes the Google Pay amount and merchant
     * account.
     */
    private val paymentSelector = paymentManager.selectForCredits(context, orderingInfo)
    /**
     * Starts from the selector's default method and changes only through selectPaymentMethod or
     * selectIssuer.
     */
    private var selectedMethod: PaymentMethod? = paymentSelector.selectedMethod
    private val googlePayHelper = GooglePayHelper(context)

    /**
     * Every failure is tracked. An alert appears only when a message exists, so a user cancel just
     * resets the loading indicators silently.
     */
    private fun showError(message: String?) {
        AnalyticsTracker.trackFailedCreditsPurchase(message)

        view?.apply {
            setInteractionEnabled(false)
            hideLoading()
            hideProgress()

            message?.let {
                showAlertDialog(StringResources.getString(R.string.oops), message)
            }
        }
    }

    private fun showCreditsSuccess(isGift: Boolean, credits: Int) {
        // Gift purchases name the credit count in the title and the profile email in the text.
        // Without a profile the email falls back to an empty string. Plain purchases get an empty
        // title.
        if (isGift) {
            val profile = SessionManager.getProfile()
            val email = if (profile != null) profile.email else ""
            view?.showAlertDialog(
                StringResources.format(
                    StringResources.getString(R.string.fragment_credits_gift_success_title),
                    credits.toString()
                ),
                StringResources.format(
                    StringResources.getString(R.string.fragment_credits_gift_success_text),
                    email!!
                )
            )
        } else {
            view?.showAlertDialog(
                "",
                StringResources.format(
                    StringResources.getString(R.string.fragment_credits_success_value),
                    credits.toString()
                )
            )
        }
    }

    /**
     * Two guards stop before any payment starts: no selected method, or a payment already in
     * progress. Each shows an error alert, clears the indicators and tracks a failed order. The
     * token is only non-null when it comes from Google Pay.
     */
    private fun startPayment(method: PaymentMethod?, token: String?) {
        if (method == null) {
            view?.apply {
                showAlertDialog(StringResources.getString(R.string.error), "No payment method selected")
                hideProgress()
                hideLoading()
            }
            AnalyticsTracker.trackFailedOrder("No payment method")
            return
        }

        if (paymentManager.isPaymentOngoing()) {
            view?.apply {
                showAlertDialog(StringResources.getString(R.string.error), "Payment already ongoing")
                hideProgress()
                hideLoading()
            }
            AnalyticsTracker.trackFailedOrder("Payment ongoing")
            return
        }

        view?.apply {
            setInteractionEnabled(true)
            showLoading()
            showProgress()
        }

        paymentManager.startCreditsPurchase(
            method,
            purchaseOption,
            currency,
            gift,
            token
        )
    }

    /**
     * Fetches fresh ordering info for this option's credit amount and currency id. Failures are
     * ignored, and success stores the info and redraws the payment options.
     */
    private fun requestCreditsOrder() {
        val credits = purchaseOption.credits
        val currencyId = currency.id

        Backend.getCreditsOrderingInfo(
            credits,
            currencyId,
            object : Backend.CreditsOrderingInfoCallback {
                override fun onFailure(userError: String, message: String?) = Unit

                override fun onCreditsOrderingInfoLoaded(orderingInfo: CreditsOrderingInfo?) {
                    this@CreditsPurchasePresenter.orderingInfo = orderingInfo!!
                    updatePaymentOptions()
                }
            }
        )
    }

    private fun updatePaymentOptions() {
        // With no methods, the payment options section is hidden and no selected method is shown.
        if (paymentSelector.methods.isEmpty()) {
            view?.setPaymentOptionsVisible(false)
            return
        }

        view?.setPaymentOptionsVisible(true)
        view?.showSelectedMethod(selectedMethod, currency)
    }

    fun openPurchaseDialog() {
        if (gift) {
            val profile = SessionManager.getProfile()
            val email = profile?.email ?: ""
            // The gift code expiry uses the environment's GIFT_CODE_LIFETIME_DAYS when an
            // environment exists, otherwise one year from now. With 90 days the dialog shows now
            // plus 90 days.
            val giftLifetime = DateTime.now().plusYears(1)
            val env = SessionManager.getEnvironment()
            val lifetime = env?.let {
                DateTime.now().plusDays(it.GIFT_CODE_LIFETIME_DAYS)
            } ?: giftLifetime

            view?.showPurchaseDialog(purchaseOption, currency, true, email, lifetime)
        } else {
            // Non-gift dialogs receive null email and lifetime.
            view?.showPurchaseDialog(purchaseOption, currency, false, null, null)
        }

        updatePaymentOptions()
    }

    fun trackCheckout() {
        SwishPayment.continuePendingPayment()
    }

    fun submitAdditionalData(issuerId: String?, url: String?) {
        paymentManager.confirmIssuer(issuerId, url)
    }

    fun refreshIfPending() {
        // Any one of the three pending states (HPP redirect, stored issuer id, Adyen checkout) is
        // enough to show the pending payment UI.
        if (paymentManager.isHppRedirectPending() || paymentManager.hasIssuerId() || paymentManager.isAdyenCheckoutPending()) {
            view?.showPendingPayment()
        }
    }

    fun cancelPayment() {
        view?.hideLoadingIndicator()
        paymentManager.resetState()
        view?.hideLoading()
    }

    fun payWithSelectedMethod() {
        startPayment(selectedMethod, null)
    }

    fun detachView() {
        view = null
    }

    fun startGooglePay() {
        // The pay button stays disabled until the Google Pay result arrives; cancel and error
        // re-enable it in onGooglePayRequest.
        view?.setPayEnabled(false)
        googlePayHelper.requestPayment(orderingInfo.totalPrice, currency, orderingInfo.merchantAccount)
    }

    @Throws(JSONException::class)
    fun onGooglePayRequest(event: GooglePlayEvent) {
        googlePayHelper.onActivityResult(event.requestCode, event.data, object : GooglePayHelper.GooglePayListener {
            override fun onToken(token: String?) {
                // The Google Pay token goes through the same guards as other payments, together
                // with the currently selected method.
                startPayment(selectedMethod, token)
            }

            override fun onCancel() {
                view?.setPayEnabled(true)
            }

            override fun onError(message: String?) {
                view?.setPayEnabled(true)
                view?.showAlertDialog("Google Pay error :(", message)
            }
        })
    }

    fun onPaymentRedirect(responseUri: Uri) {
        paymentManager.handleHppResult(responseUri)
    }

    fun onAdyenResult(event: MobilePay2Event) {
        MobilePayHelper.onMobilePayEvent(event)
    }

    fun confirmPayment() {
        startPayment(selectedMethod, null)
    }

    fun selectIssuer(method: PaymentMethod, issuer: AdyenIssuer) {
        selectedMethod = method
        // The issuer is stored on the method object itself before that method is shown as
        // selected.
        method.selectedAdyenIssuer = issuer
        view?.showSelectedMethod(method, currency)
    }

    fun showPaymentMethods() {
        val methods = paymentSelector.methods
        view?.showPaymentMethods(methods, currency)
    }

    fun selectPaymentMethod(method: PaymentMethod) {
        when {
            // Add-card posts a navigation event and leaves the selection unchanged. An HPP method
            // with issuers defers selection to selectIssuer via the picker. Any other method is
            // selected at once.
            method.isAddPaymentCard -> EventBus.getDefault().post(NavigateToCreditCardEvent(true))
            method.isAdyenHPP && method.hasIssuers() -> view?.showIssuerPicker(method)
            else -> {
                selectedMethod = method
                view?.showSelectedMethod(selectedMethod, currency)
            }
        }
    }

    fun onProfileUpdated(profile: Profile) {
        // Any profile update triggers a fresh ordering-info request; the profile itself is not
        // read.
        requestCreditsOrder()
    }

    fun onCreditsGranted() {
        // Integer division: 500 credits shows 5, and 550 also shows 5. The screen is popped right
        // after the success dialog is requested.
        showCreditsSuccess(gift, purchaseOption.credits / 100)
        view?.popBackStack()
    }

    fun retryPayment() {
        startPayment(selectedMethod, null)
    }

    @Throws(Exception::class)
    fun handleRedirectResult(responseUri: Uri) {
        paymentManager.handleRedirectResult(responseUri)
    }
}
