/*
 * Runs a 3-D Secure card payment from a server payment response through the ThreeDS2Service SDK
 * and the Backend API, reporting the outcome to a PaymentCallback. handleResponse is the entry
 * point: it reports success or refusal directly, starts a fingerprint step, or opens a form-post
 * redirect page. The fingerprint step builds device data on an IO coroutine and sends it with
 * Backend.identifyShopper; if the server then asks for a challenge, the SDK transaction shows it
 * and the resulting status goes to Backend.challengeShopper. The redirect flow ends when the
 * caller passes the issuer's md and paRes to redirectShopper. The shared transaction field marks
 * an SDK flow in progress, and startTime times each stage for analytics; backend outcomes end with
 * cleanup, which resets both.
 */
package payment

import org.greenrobot.eventbus.EventBus
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import club.calravo.android.backend.Backend
import club.calravo.android.model.ChallengeShopperParameters
import club.calravo.android.model.ChallengeShopperResult
import club.calravo.android.model.FormData
import club.calravo.android.model.IdentifyShopperParameters
import club.calravo.android.model.PaymentResponse
import club.calravo.android.model.RedirectShopperParameters
import club.calravo.android.model.post.ChallengeShopperBody
import club.calravo.android.model.post.IdentifyShopperBody
import club.calravo.android.model.post.RedirectShopperBody
import com.adyen.threeds2.AuthenticationRequestParameters
import com.adyen.threeds2.ChallengeStatusReceiver
import com.adyen.threeds2.CompletionEvent
import com.adyen.threeds2.ProtocolErrorEvent
import com.adyen.threeds2.RuntimeErrorEvent
import com.adyen.threeds2.ThreeDS2Service
import com.adyen.threeds2.Transaction
import com.adyen.threeds2.parameters.ChallengeParameters
import com.adyen.threeds2.parameters.ConfigParameters
import com.adyen.threeds2.util.AdyenConfigParameters
import com.google.gson.JsonParser
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.AppPrefs
import api.AnalyticsTracker
import events.OpenUrlEvent

/**
 * Holds at most one SDK transaction at a time; context is used to initialise the SDK, show the
 * challenge UI, build the requestor app URL and release the SDK in cleanup.
 */
class ThreeDS2Helper(
    val context: FragmentActivity,
    val listener: PaymentCallback
) {

    /**
     * Set only in authenticateFingerprint and cleared only in cleanup; while it is non-null,
     * handleResponse rejects new responses. The redirect flow never sets it.
     */
    private var transaction: Transaction? = null
    /**
     * Start of the current stage in SystemClock.elapsedRealtime milliseconds; a stage's end
     * reports the difference and sets it back to null. For example, a start at 10000 and an
     * identify end at 12500 reports 2500.
     */
    private var startTime: Long? = null

    /**
     * onRedirect means an external page was opened and the result arrives later through
     * redirectShopper; onCancel is used only when the user cancels the challenge.
     */
    interface PaymentCallback {
        fun onRedirect(paymentId: Int)
        fun onSuccess(response: PaymentResponse)
        fun onCancel()
        fun onError(message: String?)
    }

    /**
     * Pairs the server response with the SDK's device data so the coroutine in
     * authenticateResponse can pass both to identifyShopper.
     */
    class AuthenticationResult(
        val originalResponse: PaymentResponse,
        val authenticationRequestParameters: AuthenticationRequestParameters
    )

    /**
     * Reads the directory server id, public key and message version from the response's
     * additionalData; if a field is missing, the !! throws, and the catch treats it like any SDK
     * failure. Any exception is tracked, cleanup runs, and null is returned so the caller reports
     * "Authentication failed".
     */
    private suspend fun authenticateFingerprint(response: PaymentResponse): AuthenticationResult? =
        withContext(Dispatchers.IO) {
            val instance = ThreeDS2Service.INSTANCE
            try {
                val configParameters: ConfigParameters = AdyenConfigParameters.Builder(
                    response.data!!.additionalData!!.threeDSDirectoryServerId,
                    response.data!!.additionalData!!.threeDSDirectoryServerPublicKey
                ).build()
                instance.initialize(context, configParameters, null, null)
                // Stored in the field before its parameters are read, so the later challenge and
                // cleanup can use the same transaction.
                transaction = instance.createTransaction(null, response.data!!.additionalData!!.threeDSMessageVersion!!)
                val authenticationRequestParameters = transaction!!.authenticationRequestParameters
                AuthenticationResult(response, authenticationRequestParameters)
            } catch (e: Exception) {

                AnalyticsTracker.instance.trackThreeDsError("Fingerprint: ${e.message}")
                cleanup()

                return@withContext null
            }
        }

    private fun authenticateResponse(response: PaymentResponse) {

        // The suspend call switches to IO and resumes on Main, so listener callbacks and
        // identifyShopper run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {

            val auth = authenticateFingerprint(response)
            if (auth == null) {

                listener.onError("Authentication failed")

            } else {

                identifyShopper(auth.originalResponse.paymentId, auth.authenticationRequestParameters, auth.originalResponse)

                // Reports the time from handleResponse until identifyShopper returns, then clears
                // the timer so it is not reported twice.
                startTime?.run {
                    AnalyticsTracker.instance.trackIdentifyCompleted(SystemClock.elapsedRealtime() - this)
                    startTime = null
                }
            }
        }
    }

    /**
     * Closes and forgets the transaction so handleResponse accepts the next payment, releases the
     * SDK, and clears the timer. Exceptions are printed and not rethrown, so a failing release
     * never reaches the listener.
     */
    private fun cleanup() {

        try {
            transaction?.close()
            transaction = null
            ThreeDS2Service.INSTANCE.cleanup(context)
            startTime = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun identifyShopper(
        paymentId: Int,
        parameters: AuthenticationRequestParameters,
        response: PaymentResponse
    ) {

        // The SDK gives the ephemeral public key as a JSON string; parsing it nests it as an
        // object in the request body, and invalid JSON throws here.
        val threeDS2RequestData = IdentifyShopperParameters(
            parameters.sdkAppID,
            parameters.deviceData,
            JsonParser.parseString(parameters.sdkEphemeralPublicKey).asJsonObject,
            parameters.sdkReferenceNumber,
            parameters.sdkTransactionID,
            parameters.messageVersion,
            response.data!!.additionalData!!.threeDS2Token
        )

        // Echoes the result code of the response being answered, plus a fixed platform tag.
        val identifyBody = IdentifyShopperBody(
            paymentId,
            response.data!!.resultCode!!,
            threeDS2RequestData,
            "android"
        )

        Backend.identifyShopper(
            identifyBody,
            object : Backend.PaymentCallback2 {
                // In this callback, onPaymentComplete is reported as a timeout and
                // onPaymentRedirect as a connection problem; each outcome ends the flow with
                // cleanup.
                override fun onPaymentComplete() {
                    listener.onError("Timeout")
                    AnalyticsTracker.instance.trackThreeDsError("Identify: Timeout")
                    cleanup()
                }

                override fun onPaymentRedirect(url: String?) {
                    listener.onError("Connection problem: $url")
                    AnalyticsTracker.instance.trackThreeDsError("Identify: $url")
                    cleanup()
                }

                override fun onPaymentResponse(nextResponse: PaymentResponse?) {

                    // A non-null reply is asserted. The challenge check comes first; the OK and
                    // refused checks follow, and any other state is reported as unknown.
                    if (nextResponse!!.requiresChallenge) {

                        // Start timing the challenge flow
                        startTime = SystemClock.elapsedRealtime()

                        // The challenge identifiers come from the identify reply's additionalData,
                        // not from the first response; the requestor app URL is built by the SDK
                        // for this app.
                        val challengeParameters = ChallengeParameters()
                        challengeParameters.set3DSServerTransactionID(nextResponse.data?.additionalData?.threeDSServerTransID)
                        challengeParameters.setAcsTransactionID(nextResponse.data?.additionalData?.threeDSAcsTransId)
                        challengeParameters.setAcsRefNumber(nextResponse.data?.additionalData?.threeDSAcsReferenceNumber)
                        challengeParameters.setAcsSignedContent(nextResponse.data?.additionalData?.threeDSAcsSignedContent)
                        challengeParameters.setThreeDSRequestorAppURL(ChallengeParameters.getEmbeddedRequestorAppURL(context))

                        // Uses the transaction created during fingerprinting. Each receiver path
                        // except completed ends the flow with cleanup; completed hands the status
                        // to challengeShopper, whose backend callback calls cleanup.
                        transaction!!.doChallenge(context, challengeParameters, object : ChallengeStatusReceiver {
                            override fun completed(completionEvent: CompletionEvent) {
                                // The payment id comes from the first response; the token and
                                // result code come from the identify reply.
                                challengeShopper(response.paymentId, completionEvent.transactionStatus, nextResponse)
                            }

                            override fun cancelled() {
                                listener.onCancel()
                                AnalyticsTracker.instance.trackThreeDsError("Challenge cancelled")
                                cleanup()
                            }

                            override fun timedout() {
                                listener.onError("Challenge timed out")
                                AnalyticsTracker.instance.trackThreeDsError("Challenge timed out")
                                cleanup()
                            }

                            override fun protocolError(protocolErrorEvent: ProtocolErrorEvent) {
                                listener.onError("Challenge protocol error: ${protocolErrorEvent.errorMessage.errorDescription}")
                                AnalyticsTracker.instance.trackThreeDsError("Challenge protocol error: ${protocolErrorEvent.errorMessage.errorDescription}")
                                cleanup()
                            }

                            override fun runtimeError(runtimeErrorEvent: RuntimeErrorEvent) {
                                listener.onError("Challenge runtime error: ${runtimeErrorEvent.errorMessage}")
                                AnalyticsTracker.instance.trackThreeDsError("Challenge runtime error: ${runtimeErrorEvent.errorMessage}")
                                cleanup()
                            }

                        }, 5)

                    } else if (nextResponse.isOK) {

                        // No challenge was needed, so the identify reply is the final result.
                        listener.onSuccess(nextResponse)
                        cleanup()

                    } else if (nextResponse.isRefused) {

                        listener.onError("Payment was refused.")
                        cleanup()

                    } else {

                        listener.onError("Unknown state in payment response: ${nextResponse.result}")
                        cleanup()
                    }
                }

                override fun onError(message: String?) {
                    listener.onError(message)
                    AnalyticsTracker.instance.trackThreeDsError("Identify: $message")
                    cleanup()
                }
            }
        )
    }

    /**
     * Reports the challenge duration, then sends the SDK's transaction status with the identify
     * reply's token and result code to the server.
     */
    private fun challengeShopper(
        paymentId: Int,
        transactionStatus: String,
        response: PaymentResponse
    ) {

        // startTime was set just before doChallenge, so this measures the time spent in the
        // challenge UI.
        startTime?.run {
            AnalyticsTracker.instance.trackChallengeCompleted(SystemClock.elapsedRealtime() - this)
            startTime = null
        }

        val paymentData = ChallengeShopperParameters(
            ChallengeShopperResult(transactionStatus),
            response.data!!.additionalData!!.threeDS2Token
        )

        val paymentBody = ChallengeShopperBody(
            paymentId,
            response.data!!.resultCode!!,
            paymentData,
            "android"
        )

        Backend.challengeShopper(
            paymentBody,
            object : Backend.PaymentCallback2 {
                override fun onPaymentComplete() {
                    listener.onError("Timeout")
                    AnalyticsTracker.instance.trackThreeDsError("Challenge: Timeout")
                    cleanup()
                }

                override fun onPaymentRedirect(url: String?) {
                    listener.onError("Connection problem: $url")
                    AnalyticsTracker.instance.trackThreeDsError("Challenge: $url")
                    cleanup()
                }

                override fun onPaymentResponse(nextResponse: PaymentResponse?) {
                    // Any non-null reply is passed to onSuccess without checking its state.
                    listener.onSuccess(nextResponse!!)
                    cleanup()
                }

                override fun onError(message: String?) {
                    listener.onError(message)
                    AnalyticsTracker.instance.trackThreeDsError("Challenge: $message")
                    cleanup()
                }
            }
        )
    }

    /**
     * Opens a backend page that posts md and paRequest to the issuer URL, with a return URL back
     * into the app, then tells the listener that a redirect is pending. The transaction stays null
     * during this flow.
     */
    private fun redirectWithForm(
        response: PaymentResponse
    ) {
        // Start timing the redirect flow
        startTime = SystemClock.elapsedRealtime()

        // The language from AppPrefs is added so the return page matches the app's language.
        val returnUrl =
            Backend.getBaseUrl() + "/app/redirectToAppWithButton?language=" +
                    AppPrefs.instance.getLanguage()
        val formData = FormData(response.data!!.md!!, response.data!!.paRequest!!, returnUrl)
        val formJson = Backend.createGson().toJson(formData)
        var url: String = Backend.getBaseUrl() + "/app/formRedirect?"
        // Both values are URL-encoded as UTF-8, so the issuer URL's own query and the JSON's
        // braces and quotes each travel as one parameter.
        url += "&url=" + URLEncoder.encode(response.data!!.issuerUrl.toString(), "utf-8")
        url += "&formData=" + URLEncoder.encode(formJson, "utf-8")
        EventBus.getDefault().post(OpenUrlEvent(url))
        listener.onRedirect(response.paymentId)
    }

    /**
     * Completes the redirect flow with the md and paRes returned by the issuer page; the timer
     * started in redirectWithForm is reported here if it is still set.
     */
    fun redirectShopper(paymentId: Int, md: String, paRes: String) {

        startTime?.run {
            AnalyticsTracker.instance.trackRedirectCompleted(SystemClock.elapsedRealtime() - this)
            startTime = null
        }

        val parameters = RedirectShopperParameters(md, paRes)
        // Where the identify and challenge bodies carry the server's result code, this body sends
        // the fixed text "RedirectShopper".
        val body = RedirectShopperBody(paymentId, "RedirectShopper", parameters, "android")

        Backend.redirectShopper(
            body,
            object : Backend.PaymentCallback2 {
                override fun onPaymentComplete() {
                    listener.onError("Timeout")
                    AnalyticsTracker.instance.trackThreeDsError("Redirect: timeout")
                    cleanup()
                }

                override fun onPaymentRedirect(url: String?) {
                    listener.onError("Connection problem: $url")
                    AnalyticsTracker.instance.trackThreeDsError("Redirect: $url")
                    cleanup()
                }

                override fun onPaymentResponse(nextResponse: PaymentResponse?) {
                    // A reply that is not OK is reported using its result text; cleanup runs in
                    // both cases.
                    if (nextResponse!!.isOK) {
                        listener.onSuccess(nextResponse)
                    } else {
                        listener.onError(nextResponse.result)
                        AnalyticsTracker.instance.trackThreeDsError("Redirect: ${nextResponse.result}")
                    }
                    cleanup()
                }

                override fun onError(message: String?) {
                    listener.onError(message)
                    AnalyticsTracker.instance.trackThreeDsError("Redirect: $message")
                    cleanup()
                }
            }
        )
    }

    /**
     * A second response arriving while the SDK transaction is set is rejected, and the flow in
     * progress is left untouched.
     */
    fun handleResponse(paymentResponse: PaymentResponse) {

        if (transaction != null) {
            listener.onError("Transaction already ongoing!")
            AnalyticsTracker.instance.trackThreeDsError("Transaction already ongoing!")
        } else {

            // An OK response returns before the timer starts, so no stage timing is recorded for
            // it.
            if (paymentResponse.isOK) {
                listener.onSuccess(paymentResponse)
                return
            }

            // Start timing the identification flow
            startTime = SystemClock.elapsedRealtime()

            // Refusal is checked before the requires-cases, so a refused response never starts the
            // SDK or a redirect.
            when {
                paymentResponse.isOK -> {
                    listener.onSuccess(paymentResponse)
                }
                paymentResponse.isRefused -> {
                    listener.onError(paymentResponse.result)
                }
                paymentResponse.requiresIdentification -> {
                    this.authenticateResponse(paymentResponse)
                }
                paymentResponse.requiresRedirect -> {
                    this.redirectWithForm(paymentResponse)
                }
                // A challenge is rejected here because it needs the transaction that only the
                // identify step creates.
                paymentResponse.requiresChallenge -> {
                    listener.onError("Unsupported 3DS2 challenge operation!")
                    AnalyticsTracker.instance.trackThreeDsError("Got Challenge before Identify")
                }
                else -> {
                    listener.onError("Unsupported 3DS2 operation!")
                    AnalyticsTracker.instance.trackThreeDsError("Unsupported 3DS2 operation: ${paymentResponse.result}")
                }
            }
        }
    }
}
