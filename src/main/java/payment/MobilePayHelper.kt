/*
 * Runs one MobilePay payment at a time through the backend, with its progress held in the shared
 * listener and pendingResponse fields. startPayment stores the listener and asks the backend for a
 * payment. MobilePayLaunchCallback stores the response and opens the app redirect URI.
 * onMobilePayEvent reports the app's outcome back with continueMobilePayment, where
 * MobilePayStatusCallback ends in success or error and MobilePayDismissCallback ends in cancel.
 * Every notify method clears both fields, and that is what lets the next payment start.
 */
package payment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.OrderItem
import club.calravo.android.model.PaymentMethod
import club.calravo.android.model.PaymentOrderOptions
import club.calravo.android.model.PaymentResponse
import club.calravo.android.model.UseCreditsOptions
import club.calravo.android.model.post.ContinueMobilePay2PaymentBody
import club.calravo.android.model.post.MobilePayResponseData
import club.calravo.android.model.post.MobilePayStatus
import club.calravo.android.model.post.PaymentCreditsOptions
import club.calravo.android.model.post.PaymentRequestBody
import events.MobilePay2Event
import app.prefs.StringResources

object MobilePayHelper {
    interface MobilePayListener {
        fun onSuccess(orderConfirmation: OrderConfirmation?)
        fun onCancel()
        fun onError(message: String?)
    }

    /**
     * Set by the launch callback once the backend returns a redirect. sendStatus and
     * sendFinalStatus dereference it with !!, so onMobilePayEvent must not run before that point
     * or after a notify method has cleared it.
     */
    private var pendingResponse: PaymentResponse? = null
    private var listener: MobilePayListener? = null

    /**
     * The listener is invoked before both fields are cleared, so it sees the old state and the
     * next payment is unblocked right after.
     */
    private fun notifyCancel() {
        listener?.onCancel()
        listener = null
        pendingResponse = null
    }

    private fun notifyError(message: String?) {
        listener?.onError(message)
        listener = null
        pendingResponse = null
    }

    private fun notifySuccess(orderConfirmation: OrderConfirmation?) {
        listener?.onSuccess(orderConfirmation)
        pendingResponse = null
        listener = null
    }

    /**
     * The status and retry values are passed to the callback, so a redirect answer can resend the
     * same status once.
     */
    private fun sendStatus(status: MobilePayStatus, retry: Boolean = true) {
        val body = ContinueMobilePay2PaymentBody(
            paymentId = pendingResponse!!.paymentId,
            previousResultCode = pendingResponse!!.result,
            data = MobilePayResponseData(status = status.status),
            platform = "android")
        Backend.continueMobilePayment(body, MobilePayStatusCallback(retry, status))
    }

    /**
     * Reports the rejection, but whatever the backend answers, MobilePayDismissCallback ends the
     * flow as a cancel.
     */
    private fun sendFinalStatus(status: MobilePayStatus, message: String? = null) {
        val body = ContinueMobilePay2PaymentBody(
            paymentId = pendingResponse!!.paymentId,
            previousResultCode = pendingResponse!!.result,
            data = MobilePayResponseData(status = status.status),
            platform = "android")
        Backend.continueMobilePayment(body, MobilePayDismissCallback())
    }

    fun payWithCredits(
        activity: FragmentActivity,
        paymentMethod: PaymentMethod,
        amount: Int,
        currency: Currency,
        payWithAnything: Boolean,
        listener: MobilePayListener
    ) {
        startPayment(
            activity, PaymentRequestBody(
                "credits",
                PaymentCreditsOptions(amount, currency.id, payWithAnything),
                paymentMethod.type,
                null
            ), listener
        )
    }

    fun payWithOrder(
        activity: FragmentActivity,
        paymentMethod: PaymentMethod,
        items: List<OrderItem>,
        useCredits: Boolean,
        listener: MobilePayListener
    ) {
        startPayment(
            activity,
            PaymentRequestBody(
                "order",
                PaymentOrderOptions(items),
                paymentMethod.type,
                UseCreditsOptions(useCredits)
            ),
            listener
        )
    }

    private fun startPayment(
        activity: FragmentActivity,
        params: PaymentRequestBody,
        listener: MobilePayListener
    ) {
        // Either field being set means a payment is in progress; the new listener gets the error,
        // and the stored one is left alone.
        if (pendingResponse != null || this.listener != null) {
            listener.onError("MobilePay payment already ongoing.")
            return
        }

        // The listener is stored before the request, but pendingResponse stays null until
        // MobilePayLaunchCallback receives a redirect.
        this.listener = listener
        Backend.requestPayment(params, MobilePayLaunchCallback(activity))
    }

    fun onMobilePayEvent(event: MobilePay2Event) {
        // RESULT_OK maps to SUCCESSFUL, RESULT_CANCELED to a final REJECTED, 1 to FAILED and 2 to
        // UNKNOWN. Any other code sends nothing and leaves both fields set, which blocks new
        // payments.
        when (event.resultCode) {
            Activity.RESULT_OK -> sendStatus(MobilePayStatus.SUCCESSFUL)
            Activity.RESULT_CANCELED -> sendFinalStatus(MobilePayStatus.REJECTED)
            1 -> sendStatus(MobilePayStatus.FAILED)
            2 -> sendStatus(MobilePayStatus.UNKNOWN)
        }
    }

    /**
     * Only the exact string "DK" selects the first package; null and every other code get the
     * second.
     */
    fun appPackageFor(cc: String?): String = if (cc == "DK") {
        "dk.danskebank.mobilepay"
    } else {
        "fi.danskebank.mobilepay"
    }

    /**
     * Any exception from getApplicationInfo counts as the package being absent. The result is true
     * if either the country's package or the fixed vendor package is installed.
     */
    fun isMobilePayInstalled(context: Context, cc: String?): Boolean {
        var exists1 = true
        try {
            context.packageManager.getApplicationInfo(appPackageFor(cc), 0)
        } catch (e: Exception) {
            exists1 = false
        }
        var exists2 = true
        try {
            context.packageManager.getApplicationInfo("fi.danskebank.mobilepay.vendor.sprint", 0)
        } catch (e: Exception) {
            exists2 = false
        }
        return exists1 || exists2
    }

    private class MobilePayDismissCallback : Backend.PaymentCallback2 {
        override fun onPaymentComplete() {
            notifyCancel()
        }

        override fun onPaymentRedirect(redirectUrl: String?) {
            notifyCancel()
        }

        override fun onPaymentResponse(response: PaymentResponse?) {
            notifyCancel()
        }

        override fun onError(message: String?) {
            notifyCancel()
        }
    }

    private class MobilePayStatusCallback(
        val retry: Boolean,
        val status: MobilePayStatus
    ) :
        Backend.PaymentCallback2 {
        /**
         * A bare completion here is reported as a timeout error, not a success.
         */
        override fun onPaymentComplete() {
            notifyError(StringResources.getString(R.string.fragment_confirm_order_error_timeout))
        }

        /**
         * The first redirect resends the same status after 1000 ms on the main looper with retry
         * false, so at most two sends happen; a second redirect ends in the no-internet error.
         */
        override fun onPaymentRedirect(redirectUrl: String?) {
            if (retry) {
                Handler(Looper.getMainLooper()).postDelayed({
                    sendStatus(status, retry = false)
                }, 1000)
            } else {
                notifyError(StringResources.getStringByKey("error.noInternet"))
            }
        }

        /**
         * A null response throws here. An OK response passes its orderConfirmation to onSuccess,
         * and anything else gives the 3DS2 error text.
         */
        override fun onPaymentResponse(response: PaymentResponse?) {
            if (response!!.isOK) {
                notifySuccess(response.orderConfirmation)
            } else {
                notifyError(StringResources.getStringByKey("payment.error.3ds2.error"))
            }
        }

        override fun onError(message: String?) {
            notifyError(message)
        }
    }

    fun setPendingResponse(value: PaymentResponse) {
        pendingResponse = value
    }

    private class MobilePayLaunchCallback(val activity: FragmentActivity) :
        Backend.PaymentCallback2 {
        /**
         * A backend outcome without a PaymentResponse carries no redirect, so it ends the payment
         * as an error.
         */
        override fun onPaymentComplete() {
            notifyError(StringResources.getStringByKey("error.noInternet"))
        }

        override fun onPaymentRedirect(redirectUrl: String?) {
            notifyError(StringResources.getStringByKey("error.noInternet"))
        }

        override fun onPaymentResponse(response: PaymentResponse?) {
            // The app cannot be opened without this URI, so a missing one ends the payment at
            // once.
            val redirect = response!!.data?.mobilePayAppRedirectUri
            if (redirect == null) {
                notifyError("Error: payment details not received.")
            } else {
                // Stored before the launch so that the later status calls can send its paymentId
                // and result.
                setPendingResponse(response)
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(redirect)
                    // This object does not read request code 1552 itself; the flow goes on only
                    // when onMobilePayEvent is called.
                    activity.startActivityForResult(intent, 1552)
                } catch (e: ActivityNotFoundException) {
                    // notifyError also clears the response stored just above, so a new payment can
                    // start.
                    notifyError("MobilePay not installed")
                }
            }
        }

        override fun onError(message: String?) {
            notifyError(message)
        }

    }
}
