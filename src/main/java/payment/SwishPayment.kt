/*
 * Runs a Swish payment as one in-flight flow whose state lives in this object. A pay call builds a
 * request body and asks the backend to start a payment. A response carrying a token opens the
 * Swish app by deep link, and the response is stored as pending. On return, continuePendingPayment
 * sends a continue request, which may be retried once after a redirect, and then reports success,
 * pending or error. Each report calls the listener and then clears both the listener and the
 * pending response, which frees the object for the next payment.
 */
package payment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.OrderItem
import club.calravo.android.model.PaymentOrderOptions
import club.calravo.android.model.PaymentResponse
import club.calravo.android.model.UseCreditsOptions
import club.calravo.android.model.post.ContinueSwishPaymentBody
import club.calravo.android.model.post.PaymentCreditsOptions
import club.calravo.android.model.post.PaymentRequestBody
import app.dialogs.DeviceInfo
import app.prefs.AppPrefs
import app.prefs.StringResources

object SwishPayment {

    interface SwishPaymentListener {
        fun onPending()
        fun onError(error: String?)
        fun onSuccess(orderConfirmation: OrderConfirmation?)
    }

    /**
     * Set only by startPayment. While it or pendingResponse is non-null, new payments are refused.
     */
    private var listener: SwishPaymentListener? = null
    private var pendingResponse: PaymentResponse? = null

    /**
     * The listener is called before the state is cleared, so a payment started from inside this
     * callback is still refused as already ongoing.
     */
    private fun reportPending() {
        listener?.onPending()
        pendingResponse = null
        listener = null
    }

    private fun reportError(error: String?) {
        listener?.onError(error)
        pendingResponse = null
        listener = null
    }

    private fun reportSuccess(orderConfirmation: OrderConfirmation?) {
        listener?.onSuccess(orderConfirmation)
        pendingResponse = null
        listener = null
    }

    private fun sendContinueRequest(body: ContinueSwishPaymentBody, retry: Boolean) {
        Backend.continueSwishPayment(body, SwishContinueCallback(retry, body))
    }

    /**
     * Returns which Swish package to use (dev (sandbox) or prod)
     */
    val swishPackageName: String
        get() = if (AppPrefs.currentEnv == "dev") "se.bankgirot.swish.sandbox" else "se.bankgirot.swish"

    /**
     * Launches the Swish app
     */
    private fun launchSwishApp(context: Context?, token: String?, callback: String?): Boolean {
        // Returning false here makes the start callback report an error instead of storing the
        // response.
        if (token.isNullOrEmpty() || callback.isNullOrEmpty() || context == null) return false
        val uri = Uri.Builder()
            .scheme("swish")
            .authority("paymentrequest")
            .appendQueryParameter("token", token)
            .appendQueryParameter("callbackurl", callback)
            .build()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Pinning the package keeps the link from reaching any other handler. If that package is
        // missing, startActivity throws, and the catch below turns this into false.
        intent.setPackage(swishPackageName)
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun setPendingResponse(response: PaymentResponse?) {
        pendingResponse = response
    }

    private fun startPayment(context: Context, body: PaymentRequestBody, callback: SwishPaymentListener) {
        // The new caller receives the error, while the listener of the running payment is left in
        // place.
        if (pendingResponse != null || listener != null) return callback.onError("Swish payment already ongoing.")
        listener = callback
        Backend.requestPayment(body, SwishStartCallback(context))
    }

    fun continuePendingPayment() {
        // Both checks end through reportError. If no listener is set, that error reaches no one,
        // but the state is still cleared.
        val pendingResponse: PaymentResponse = pendingResponse ?: run {
            reportError("No pending payment to continue.")
            return
        }
        listener ?: run {
            reportError("No pending payment to continue.")
            return
        }
        // Passing true allows the first redirect answer to trigger a single delayed repeat.
        sendContinueRequest(ContinueSwishPaymentBody(
            pendingResponse.paymentId,
            pendingResponse.result,
            pendingResponse.data!!,
            "android"
        ), true)
    }

    fun isSwishInstalled(context: Context): Boolean {
        return DeviceInfo.isPackageInstalled(context, swishPackageName)
    }

    fun payWithCredits(context: Context, credits: Int, currency: Currency, autoReload: Boolean, newlistener: SwishPaymentListener) {
        val swishBody = PaymentRequestBody(
            "credits",
            PaymentCreditsOptions(credits, currency.id, autoReload),
            "nativeSwish",
            null
        )
        startPayment(context, swishBody, newlistener)
    }

    fun payWithOrder(context: Context, items: List<OrderItem>, useCredits: Boolean, newlistener: SwishPaymentListener) {
        val swishBody = PaymentRequestBody(
            "order",
            PaymentOrderOptions(items),
            "nativeSwish",
            UseCreditsOptions(useCredits)
        )
        startPayment(context, swishBody, newlistener)
    }

    private class SwishStartCallback(
        private val context: Context
    ) : Backend.PaymentCallback2 {
        override fun onError(error: String?) {
            reportError(error)
        }

        /**
         * The start request is expected to come back with a token. A completion or redirect at
         * this step ends the flow with the no-internet message.
         */
        override fun onPaymentComplete() {
            reportError(StringResources.getStringByKey("error.noInternet"))
        }

        override fun onPaymentRedirect(uri: String?) {
            reportError(StringResources.getStringByKey("error.noInternet"))
        }

        /**
         * The response is stored as pending only after Swish has actually opened. Without that
         * step, continuePendingPayment would report that no payment is pending.
         */
        override fun onPaymentResponse(response: PaymentResponse?) {
            val orderId = response!!.paymentId
            val token = response.data?.token
            if (token == null) {
                reportError("Error: payment details not received.")
                return
            }
            // Swish need the Android deep linking to our app as a callback
            val callback = "resq://swish?paymentId=$orderId"
            // Open swish to pay
            val success = launchSwishApp(context, token, callback)
            if (!success) {
                reportError("Failed to open Swish app.")
                return
            }
            setPendingResponse(response)
        }
    }

    private class SwishContinueCallback(
        private val retry: Boolean,
        private val body: ContinueSwishPaymentBody
    ) : Backend.PaymentCallback2 {
        private fun retryContinue(body: ContinueSwishPaymentBody) {
            sendContinueRequest(body, false)
        }

        /**
         * Each outcome except a first redirect ends the flow through a report method.
         */
        override fun onError(error: String?) {
            reportError(error)
        }

        override fun onPaymentComplete() {
            reportError(StringResources.getString(R.string.fragment_confirm_order_error_timeout))
        }

        override fun onPaymentRedirect(uri: String?) {
            // The first continue request carries retry = true, and its repeat carries false. A
            // single continuePendingPayment therefore sends at most two requests, and a second
            // redirect is reported as an error.
            if (retry) {
                // Retry once after a short delay
                val handler = Handler(Looper.getMainLooper())
                // The listener and pending response stay set during this one-second wait, so a new
                // payment started in that window is refused.
                handler.postDelayed({ retryContinue(body) }, 1000)
            } else {
                reportError(StringResources.getStringByKey("error.noInternet"))
            }
        }

        override fun onPaymentResponse(response: PaymentResponse?) {
            // isOK is checked before isPending. Any response that is neither is reported with the
            // 3DS2 error text.
            if (response!!.isOK) {
                reportSuccess(response.orderConfirmation)
            } else if (response.isPending) {
                reportPending()
            } else {
                reportError(StringResources.getStringByKey("payment.error.3ds2.error"))
            }
        }
    }
}
