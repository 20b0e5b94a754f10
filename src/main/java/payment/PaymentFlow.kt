package payment

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.GooglePayOptions
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.OrderItem
import club.calravo.android.model.OrderingInfo
import club.calravo.android.model.PaymentMethod
import club.calravo.android.model.PaymentOrderOptions
import club.calravo.android.model.PaymentResponse
import club.calravo.android.model.PurchaseOption
import club.calravo.android.model.UseCreditsOptions
import club.calravo.android.model.post.CreditsOrderingInfo
import club.calravo.android.model.post.HPPCallbackBody
import club.calravo.android.model.post.PaymentCreditsOptions
import club.calravo.android.model.post.PaymentRequestBody
import club.calravo.android.model.post.RedirectPurchaseCallbackBody
import app.prefs.AppPrefs
import app.prefs.StringResources
import api.AnalyticsTracker
import events.OpenUrlEvent
import org.greenrobot.eventbus.EventBus
import session.SessionManager

/**
 * Orchestrates payment processing for both order and credit purchase flows.
 * Manages method selection, payment request submission, redirect/callback handling,
 * and lifecycle state.
 *
 * PaymentFlow tracks with flags (requestPending, swishPending, etc.) which
 * payment is in progress. Callback methods (handleHppResult, handleRedirectResult)
 * verify they are expected before processing.
 */
public class PaymentFlow(public val context: FragmentActivity, public val listener: PaymentFlowListener) {
    /**
     * onComplete is used when a Swish payment is pending rather than confirmed. onTimeout is used
     * when the backend reports completion without a response.
     */
    public interface PaymentFlowListener {
        public fun onOrderConfirmed(confirmation: OrderConfirmation?)

        public fun onComplete()

        public fun onTimeout()

        public fun onCancel()

        public fun onError(error: String?)
    }

    /**
     * Result of native payment method auto-selection.
     *
     * @property methods filtered payment methods list
     * @property selectedMethod pre-selected payment method (null if user must choose)
     */
    public class MethodSelection(
        public val methods: List<PaymentMethod>,
        public val selectedMethod: PaymentMethod?,
    )

    /**
     * This is true from submitPaymentRequest until a Backend callback arrives.
     */
    private var requestPending: Boolean = false

    // Set while the action of a payment response is being handled.
    private var actionPending: Boolean = false
    private var hppRedirectPending: Boolean = false // hpp
    private var browserRedirectPending: Boolean = false
    private var swishPending: Boolean = false
    private var mobilePayPending: Boolean = false
    /**
     * IssuerCallback.onRedirect sets this and confirmIssuer consumes it. resetState clears it.
     */
    private var issuerId: Int? = null
    private var adyenCheckoutPending: Boolean = false

    /**
     * Checks device capabilities (Google Pay, Swish, MobilePay) and filters
     * payment methods to only include those usable on this device. Pre-selects
     * the user's last-used method when appropriate.
     *
     * @param context Android context for device capability checks (Swish/MobilePay install state)
     * @param availableMethods list of methods from the API
     * @return [MethodSelection] -- null selectedMethod means the user must choose manually
     */
    private fun buildMethodSelection(context: Context, availableMethods: List<PaymentMethod>?): MethodSelection {
        // Google Pay availability comes from stored prefs, while Swish and MobilePay are probed on
        // the device. The MobilePay check gets a null country when there is no profile.
        val prefs = AppPrefs
        val googlePayAvailable = prefs.googlePayAvailable
        val swishAvailable = SwishPayment.isSwishInstalled(context)
        val profile = SessionManager.getProfile()
        val country = profile?.country
        val mobilePayAvailable = MobilePayHelper.isMobilePayInstalled(context, country)
        return selectMethods(
            availableMethods,
            prefs.getPaymentMethodLegacy(),
            prefs.getPaymentBrand(),
            prefs.getPaymentIssuer(),
            googlePayAvailable,
            swishAvailable,
            mobilePayAvailable,
        )
    }

    /**
     * requestPending makes isPaymentOngoing true, so a second start is rejected until one of the
     * callbacks below clears it.
     */
    private fun submitPaymentRequest(paymentRequestBody: PaymentRequestBody) {
        requestPending = true
        Backend.requestPayment(
            paymentRequestBody,
            object : Backend.PaymentCallback2 {
                override fun onPaymentResponse(response: PaymentResponse?) {
                    // This is cleared on every response before branching. Flags set by the caller,
                    // such as adyenCheckoutPending, stay set unless resetState runs.
                    requestPending = false

                    // A confirmed order clears every flag so the next payment can start.
                    if (response!!.isOK) {
                        listener.onOrderConfirmed(response.orderConfirmation)
                        resetState()
                        return
                    }

                    // The result of the opened URL comes back through handleRedirectResult, which
                    // only proceeds while some pending flag is still set. requestPending is
                    // already false at this point.
                    if (response.requiresPurchaseFlowRedirect) {
                        val action = response.data?.action
                        val actionUrl = action?.url

                        if (actionUrl != null) {
                            browserRedirectPending = true
                            EventBus.getDefault().post(OpenUrlEvent(response.data!!.action!!.url))
                            // Waiting for Redirect Callback
                        } else {
                            listener.onError("Malformed payment server response")
                            resetState()
                        }
                    } else {
                        // The response carries an action for ThreeDS2Helper. IssuerCallback routes
                        // its outcome back here and stores the issuer id that confirmIssuer needs.
                        actionPending = true

                        val paymentHelper = ThreeDS2Helper(context, IssuerCallback(this@PaymentFlow))

                        paymentHelper.handleResponse(response)
                    }
                }

                // The backend's completion callback is reported to the listener as a timeout and
                // tracked as a failed order with reason "timeout".
                override fun onPaymentComplete() {
                    requestPending = false
                    AnalyticsTracker.trackFailedOrder("timeout")
                    this@PaymentFlow.listener.onTimeout()
                    resetState()
                }

                // The message goes to analytics only. The user sees the no-internet string and the
                // session is expired.
                override fun onPaymentRedirect(message: String?) {
                    requestPending = false
                    AnalyticsTracker.trackFailedOrder(message)
                    this@PaymentFlow.listener.onError(StringResources.getString(R.string.error_no_internet))
                    SessionManager.expireSession()
                    resetState()
                }

                override fun onError(error: String?) {
                    requestPending = false
                    AnalyticsTracker.trackFailedOrder(error)
                    this@PaymentFlow.listener.onError(error)
                    resetState()
                }
            },
        )
    }

    /**
     * Ignored unless this instance started an HPP redirect, so stray or repeated callbacks do
     * nothing.
     */
    public fun handleHppResult(responseUri: Uri) {
        if (!hppRedirectPending) return

        val authResult = responseUri.getQueryParameter("authResult")
        // Only "AUTHORISED" and "PENDING" count as success, and a missing parameter counts as
        // failure. The callback is still posted to the backend either way, and HppResultCallback
        // uses this flag to pick the listener call.
        val isSuccess = "AUTHORISED" == authResult || "PENDING" == authResult
        val callbackBody = HPPCallbackBody(responseUri)

        Backend.handlePaymentCallback(
            callbackBody,
            HppResultCallback(isSuccess, this@PaymentFlow),
        )
    }

    @Throws(Exception::class)
    public fun handleRedirectResult(responseUri: Uri) {
        // Returns silently when no pending flag is set. The Adyen Checkout branches keep
        // adyenCheckoutPending set so this check passes after requestPending clears.
        if (!isPaymentOngoing()) return

        val body = RedirectPurchaseCallbackBody.fromUri(responseUri)

        Backend.redirectPurchaseCallback(
            body,
            object : Backend.RedirectOrderConfirmationCallback {
                override fun onRedirectOrderConfirmed(confirmation: OrderConfirmation?) {
                    listener.onOrderConfirmed(confirmation)
                    resetState()
                }

                override fun onFailure(
                    userError: String,
                    debug: String?,
                ) {
                    listener.onError(userError)
                    resetState()
                }
            },
        )
    }

    public fun isHppRedirectPending(): Boolean = hppRedirectPending

    /**
     * actionPending and issuerId are not part of this check.
     */
    public fun isPaymentOngoing(): Boolean =
        requestPending || hppRedirectPending || browserRedirectPending || swishPending || mobilePayPending || adyenCheckoutPending

    public fun isAdyenCheckoutPending(): Boolean = adyenCheckoutPending

    public fun hasIssuerId(): Boolean = issuerId != null

    // Method Selection

    /**
     * Returns filtered payment methods with auto-selection based on device capabilities
     * for the order flow.
     *
     * @param orderingInfo server response containing the available payment methods for the order
     * @return [MethodSelection] with filtered methods and optional pre-selection
     */
    public fun selectForOrdering(context: Context, orderingInfo: OrderingInfo): MethodSelection =
        buildMethodSelection(context, orderingInfo.paymentMethods)

    /**
     * Same as [selectForOrdering] but for the credit purchase flow.
     *
     * @param orderingInfo server response containing the available payment methods for credit purchase
     * @return [MethodSelection] with filtered methods and optional pre-selection
     */
    public fun selectForCredits(context: Context, orderingInfo: CreditsOrderingInfo): MethodSelection =
        buildMethodSelection(context, orderingInfo.paymentMethods)

    /**
     * The second step of an issuer redirect. It needs the issuerId that IssuerCallback.onRedirect
     * stored. If anything is missing, a generic error is reported and all state is cleared.
     */
    public fun confirmIssuer(
        action: String?,
        resultUrl: String?,
    ) {
        if (action == null || resultUrl == null || issuerId == null) {
            listener.onError(StringResources.getStringByKey("error.somethingWrongTryAgain"))
            resetState()
            return
        }

        val paymentHelper =
            ThreeDS2Helper(context, object : ThreeDS2Helper.PaymentCallback {
                // A further redirect is ignored here, so issuerId is not replaced during
                // confirmation.
                override fun onRedirect(issuerId: Int) {
                }

                override fun onSuccess(paymentResponse: PaymentResponse) {
                    listener.onOrderConfirmed(paymentResponse.orderConfirmation)
                    resetState()
                }

                override fun onCancel() {
                    listener.onCancel()
                    resetState()
                }

                override fun onError(message: String?) {
                    listener.onError(message)
                    resetState()
                }
            })

        paymentHelper.redirectShopper(issuerId!!, action, resultUrl)
    }

    /**
     * Every terminal outcome calls this. Leaving any flag set would keep isPaymentOngoing true and
     * block later payments.
     */
    public fun resetState() {
        requestPending = false
        actionPending = false
        hppRedirectPending = false
        browserRedirectPending = false
        swishPending = false
        mobilePayPending = false
        issuerId = null
        adyenCheckoutPending = false
    }

    /**
     * Submits a credit purchase via the selected payment method (card, HPP, Google Pay,
     * Swish, MobilePay, Adyen Checkout).
     *
     * **State tracking:** Payment request state is tracked via flags (requestPending, hppRedirectPending,
     * etc.) to prevent duplicate submissions and to correctly route callbacks.
     *
     * @param paymentMethod selected payment method from the list
     * @param creditPurchaseOption the credit pack chosen by the user (contains the credit amount)
     * @param currency currency of the pack
     * @param sendCodeByEmail whether the code should be sent to the user's e-mail
     * @param googleToken Google Pay payment token (required for Google Pay, null otherwise)
     */
    public fun startCreditsPurchase(
        paymentMethod: PaymentMethod,
        creditPurchaseOption: PurchaseOption,
        currency: Currency,
        sendCodeByEmail: Boolean,
        googleToken: String?,
    ) {
        // This rejects a second purchase while any flow is pending. Existing state is left
        // untouched so the running flow can finish.
        if (isPaymentOngoing()) {
            listener.onError("Payment already ongoing.")
            return
        }

        if (paymentMethod.isPaymentCard) {
            submitPaymentRequest(
                PaymentRequestBody(
                    "credits",
                    PaymentCreditsOptions(creditPurchaseOption.credits, currency.id, sendCodeByEmail),
                    "card",
                    null,
                ),
            )
        } else if (paymentMethod.isAdyenHPP) {
            // Adyen HPP -- redirect shopper to Adyen Hosted Payment Page for credit purchase.
            // Builds a URL with credit amount, currency, email flag, and payment method details.
            hppRedirectPending = true

            // For example, credits 10 gives
            // "...buyCreditsInHPPRedirect?platform=android&isDirect=true&creditAmount=10&currency=<id>",
            // then optional flags, brand, issuer, language and token are appended in order.
            var uriString =
                Backend.baseUrl +
                    "/app/buyCreditsInHPPRedirect?" +
                    "platform=android" +
                    "&isDirect=true" +
                    "&creditAmount=" +
                    creditPurchaseOption.credits +
                    "&currency=" +
                    currency.id

            // The parameter is only added when true, never as "false".
            if (sendCodeByEmail) {
                uriString = "$uriString&sendCodeToEmail=true"
            }
            uriString = "$uriString&brandCode=${paymentMethod.brandCode}"

            if (paymentMethod.selectedAdyenIssuer != null) {
                uriString = "$uriString&issuerId=" + paymentMethod.selectedAdyenIssuer!!.issuerId
            }

            val prefs = AppPrefs
            // The hosted page request carries the app language and token from AppPrefs.
            uriString = "$uriString&resqLang=${prefs.language}"
            uriString = "$uriString&userToken=${prefs.token}"

            // No backend request is made here. The result returns through handleHppResult, which
            // relies on hppRedirectPending set above.
            EventBus.getDefault().post(OpenUrlEvent(uriString))
        } else if (paymentMethod.isGooglePay) {
            // No flag has been set yet, so returning without resetState leaves the flow free to
            // retry.
            if (googleToken == null) {
                listener.onError("No Google Pay token")
                return
            }

            // Credit purchases pass null in GooglePayOptions, while orders pass the useCredits
            // choice.
            submitPaymentRequest(
                PaymentRequestBody(
                    "credits",
                    PaymentCreditsOptions(creditPurchaseOption.credits, currency.id, sendCodeByEmail),
                    "googlePay",
                    GooglePayOptions(googleToken, null),
                ),
            )
        } else if (paymentMethod.isNativeSwish) {
            // Swish is handled by SwishPayment.
            swishPending = true
            SwishPayment.payWithCredits(
                context,
                creditPurchaseOption.credits,
                currency,
                sendCodeByEmail,
                object : SwishPayment.SwishPaymentListener {
                    override fun onSuccess(confirmation: OrderConfirmation?) {
                        this@PaymentFlow.listener.onOrderConfirmed(confirmation)
                        resetState()
                    }

                    // For credit purchases a pending Swish payment counts as finished: the
                    // listener gets onComplete and all flags are cleared.
                    override fun onPending() {
                        this@PaymentFlow.listener.onComplete()
                        resetState()
                    }

                    override fun onError(error: String?) {
                        this@PaymentFlow.listener.onError(error)
                        resetState()
                    }
                },
            )
        } else if (paymentMethod.isMobilePay2) {
            // MobilePay is handled by MobilePayHelper.
            mobilePayPending = true
            MobilePayHelper.payWithCredits(
                context,
                paymentMethod,
                creditPurchaseOption.credits,
                currency,
                sendCodeByEmail,
                object : MobilePayHelper.MobilePayListener {
                    override fun onSuccess(confirmation: OrderConfirmation?) {
                        this@PaymentFlow.listener.onOrderConfirmed(confirmation)
                        resetState()
                    }

                    override fun onCancel() {
                        this@PaymentFlow.listener.onCancel()
                        resetState()
                    }

                    override fun onError(error: String?) {
                        this@PaymentFlow.listener.onError(error)
                        resetState()
                    }
                },
            )
        } else if (paymentMethod.isAdyenCheckout) {
            // This is set before submitting so isPaymentOngoing stays true after requestPending
            // clears, letting handleRedirectResult accept the redirect result.
            adyenCheckoutPending = true
            submitPaymentRequest(
                PaymentRequestBody(
                    "credits",
                    PaymentCreditsOptions(creditPurchaseOption.credits, currency.id, sendCodeByEmail),
                    paymentMethod.type,
                    null,
                ),
            )
        } else {
            // An unmatched method type reports an error and clears state.
            listener.onError("Unknown payment method")
            resetState()
        }
    }

    /**
     * Submits an order payment via the selected payment method (card, credits, HPP, Google Pay,
     * Swish, MobilePay, none, Adyen Checkout).
     * Same branch behavior as [startCreditsPurchase] but for the order flow.
     *
     * @param paymentMethod selected payment method from the list
     * @param items order items to pay for
     * @param useCredits whether to apply the user's credit balance toward this order
     * @param googleToken Google Pay payment token (required for Google Pay, null otherwise)
     */
    public fun startOrderPayment(
        paymentMethod: PaymentMethod,
        items: List<OrderItem>,
        useCredits: Boolean,
        googleToken: String?,
    ) {
        if (isPaymentOngoing()) {
            listener.onError("Payment already ongoing.")
            return
        }

        if (paymentMethod.isPaymentCard) {
            submitPaymentRequest(
                PaymentRequestBody(
                    "order",
                    PaymentOrderOptions(items),
                    "card",
                    UseCreditsOptions(useCredits),
                ),
            )
        } else if (paymentMethod.isResQCredits) {
            // Paying with credits always sends UseCreditsOptions(true), whatever useCredits says.
            submitPaymentRequest(
                PaymentRequestBody(
                    "order",
                    PaymentOrderOptions(items),
                    "credits",
                    UseCreditsOptions(true),
                ),
            )
        } else if (paymentMethod.isAdyenHPP) {
            hppRedirectPending = true

            // The items are serialized to JSON with the backend's Gson and placed in the query as
            // they are.
            var uriString =
                Backend.baseUrl +
                    "/app/orderMultipleHPPRedirect?" +
                    "platform=android" +
                    "&items=" + Backend.createGson().toJson(items) +
                    "&useCredits=" + useCredits +
                    "&brandCode=${paymentMethod.brandCode}"

            if (paymentMethod.selectedAdyenIssuer != null) {
                uriString = "$uriString&issuerId=" + paymentMethod.selectedAdyenIssuer!!.issuerId
            }

            val prefs = AppPrefs
            uriString = "$uriString&resqLang=${prefs.language}"
            uriString = "$uriString&userToken=${prefs.token}"

            EventBus.getDefault().post(OpenUrlEvent(uriString))
        } else if (paymentMethod.isGooglePay) {
            if (googleToken == null) {
                listener.onError("No Google Pay token")
                return
            }

            submitPaymentRequest(
                PaymentRequestBody(
                    "order",
                    PaymentOrderOptions(items),
                    "googlePay",
                    GooglePayOptions(googleToken, useCredits),
                ),
            )
        } else if (paymentMethod.isNativeSwish) {
            swishPending = true
            SwishPayment.payWithOrder(
                context,
                items,
                useCredits,
                object : SwishPayment.SwishPaymentListener {
                    override fun onSuccess(confirmation: OrderConfirmation?) {
                        this@PaymentFlow.listener.onOrderConfirmed(confirmation)
                        resetState()
                    }

                    // Unlike the credit flow, swishPending stays set here, so new payments stay
                    // blocked until onSuccess or onError arrives.
                    override fun onPending() {
                        this@PaymentFlow.listener.onComplete()
                    }

                    override fun onError(error: String?) {
                        this@PaymentFlow.listener.onError(error)
                        resetState()
                    }
                },
            )
        } else if (paymentMethod.isMobilePay2) {
            mobilePayPending = true
            MobilePayHelper.payWithOrder(
                context,
                paymentMethod,
                items,
                useCredits,
                object : MobilePayHelper.MobilePayListener {
                    override fun onSuccess(confirmation: OrderConfirmation?) {
                        this@PaymentFlow.listener.onOrderConfirmed(confirmation)
                        resetState()
                    }

                    override fun onCancel() {
                        this@PaymentFlow.listener.onCancel()
                        resetState()
                    }

                    override fun onError(error: String?) {
                        this@PaymentFlow.listener.onError(error)
                        resetState()
                    }
                },
            )
        } else if (paymentMethod.isNone) {
            // A free order is sent with type "none" and no credit options.
            submitPaymentRequest(
                PaymentRequestBody(
                    "order",
                    PaymentOrderOptions(items),
                    "none",
                    null,
                ),
            )
        } else if (paymentMethod.isAdyenCheckout) {
            adyenCheckoutPending = true
            submitPaymentRequest(
                PaymentRequestBody(
                    "order",
                    PaymentOrderOptions(items),
                    paymentMethod.type,
                    null,
                ),
            )
        } else {
            listener.onError("Unknown payment method")
            resetState()
        }
    }

    /**
     * On a confirmation from the backend, the HPP authResult decides the outcome. A non-success
     * result surfaces the confirmation's message as an error. State is cleared on every path.
     */
    private class HppResultCallback(
        private val success: Boolean,
        private val paymentFlow: PaymentFlow,
    ) : Backend.OrderConfirmationCallback2 {
        override fun onOrderConfirmed(confirmation: OrderConfirmation?) {
            if (!success) {
                paymentFlow.listener.onError(confirmation!!.message)
            } else {
                paymentFlow.listener.onOrderConfirmed(confirmation)
            }
            paymentFlow.resetState()
        }

        override fun onFailure(
            userError: String,
            debug: String?,
        ) {
            paymentFlow.listener.onError(userError)
            paymentFlow.resetState()
        }
    }

    public companion object {
        /**
         * Pure logic for payment method auto-selection, separated from Android dependencies.
         *
         * @param availableMethods list of payment methods from the server
         * @param lastUsedType the last payment type the user selected (legacy raw type)
         * @param lastUsedBrand the last payment brand the user selected (Adyen brand code)
         * @param lastUsedIssuer the last payment issuer the user selected (Adyen issuer id)
         * @param googlePayAvailable whether Google Pay is available on this device
         * @param swishAvailable whether Swish is available on this device
         * @param mobilePayAvailable whether MobilePay is available on this device
         * @return MethodSelection with filtered methods and optional preselection
         */
        public fun selectMethods(
            availableMethods: List<PaymentMethod>?,
            lastUsedType: String?,
            lastUsedBrand: String?,
            lastUsedIssuer: String?,
            googlePayAvailable: Boolean,
            swishAvailable: Boolean,
            mobilePayAvailable: Boolean,
        ): MethodSelection {
            // A null or empty server list gives an empty list and no pre-selection, so the caller
            // has nothing to show or pick.
            if (availableMethods == null || availableMethods.isEmpty()) {
                return MethodSelection(mutableListOf<PaymentMethod>(), null)
            }

            // Only the first entry is checked. When it is "none", the list is returned unfiltered
            // with that entry selected, and the device checks and saved preferences are skipped.
            if (availableMethods.first().isNone) {
                // Free order — pre-select "none", ignore filters
                return MethodSelection(availableMethods, availableMethods.first())
            }

            // Filter out native payment methods not available on this device
            val nativeFiltered = mutableListOf<PaymentMethod>()
            // Server order is kept. Only Google Pay, native Swish and MobilePay entries are
            // dropped, and only when the device lacks them.
            for (pm in availableMethods) {
                if (pm.isGooglePay && !googlePayAvailable) continue
                if (pm.isNativeSwish && !swishAvailable) continue
                if (pm.isMobilePay2 && !mobilePayAvailable) continue
                nativeFiltered.add(pm)
            }

            // Pre-select the last used method if a valid one is saved
            val needToFindSelection =
                !PaymentMethod.isActualPaymentMethod(lastUsedType)

            // There is no pre-selection when the saved type is not an actual payment method or
            // when filtering left nothing.
            if (nativeFiltered.isNotEmpty() && !needToFindSelection) {
                // HPP entries share one type, so the saved brand code must also match. If the
                // method has issuers, the saved issuer must be offered too.
                if ("HPP" == lastUsedType) {
                    for (pm in nativeFiltered) {
                        if ((pm.type == lastUsedType) &&
                            (pm.brandCode == lastUsedBrand)
                        ) {
                            if (pm.hasIssuers()) {
                                val issuer = pm.getIssuer(lastUsedIssuer)
                                if (issuer != null) {
                                    // This sets the issuer on the PaymentMethod object inside the
                                    // returned list, so the HPP URL builders later read it from
                                    // selectedAdyenIssuer.
                                    pm.selectedAdyenIssuer = issuer
                                    return MethodSelection(nativeFiltered, pm)
                                } else {
                                    // saved issuer is not offered — user must choose
                                    return MethodSelection(nativeFiltered, null)
                                }
                            } else {
                                return MethodSelection(nativeFiltered, pm)
                            }
                        }
                    }
                } else {
                    // returning user with supported payment method — auto-select the one they used before
                    for (pm in nativeFiltered) {
                        // For non-HPP types the first entry whose type equals the saved one wins,
                        // keeping server order.
                        if (pm.type == lastUsedType) {
                            return MethodSelection(nativeFiltered, pm)
                        }
                    }
                }
            }

            // No saved method matched, so the filtered list is returned for a manual choice.
            return MethodSelection(nativeFiltered, null)
        }
    }

    /**
     * Routes ThreeDS2Helper results for responses that needed an action. A redirect only records
     * the issuer id and leaves the flow waiting for confirmIssuer.
     */
    private class IssuerCallback(private val paymentFlow: PaymentFlow) : ThreeDS2Helper.PaymentCallback {
        override fun onRedirect(issuerId: Int) {
            paymentFlow.issuerId = issuerId
        }

        override fun onSuccess(paymentResponse: PaymentResponse) {
            paymentFlow.actionPending = false
            paymentFlow.listener.onOrderConfirmed(paymentResponse.orderConfirmation)
            paymentFlow.resetState()
        }

        /**
         * A cancel reports onCancel and clears all flags, including a stored issuerId.
         */
        override fun onCancel() {
            paymentFlow.listener.onCancel()
            paymentFlow.resetState()
        }

        override fun onError(message: String?) {
            paymentFlow.actionPending = false
            paymentFlow.listener.onError(message)
            paymentFlow.resetState()
        }
    }
}
