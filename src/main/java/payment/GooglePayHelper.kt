/*
 * Wraps the Google Pay Wallet API so that one activity can check whether Google Pay can be used,
 * open the payment sheet and read back the gateway token. The init block builds a PaymentsClient
 * for the test or production environment from AppPrefs.currentEnv, along with the card method used
 * by baseRequest. checkReadyToPay sends baseRequest as it stands. requestPayment copies
 * baseRequest, swaps in a tokenizing card method and adds transaction and merchant info, then
 * hands the loadPaymentData task to AutoResolveHelper. The host activity's result for request code
 * 1441 must then be passed to onActivityResult here, which turns it into one GooglePayListener
 * callback.
 */
package payment

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import club.calravo.android.model.Currency
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONObject
import app.prefs.AppPrefs

/**
 * Helper class for performing Google Pay operations, such as querying readiness
 * and initiating payments.
 */
class GooglePayHelper(private val context: FragmentActivity) {

    companion object {
        private const val GATEWAY = "adyen"
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 1441
    }

    private val gatewayMerchantId: String = "YOUR_GATEWAY_MERCHANT_ID"

    /**
     * Google Pay API client for checking availability and issuing payment requests.
     */
    private val paymentsClient: PaymentsClient

    /**
     * JSON describing the payment methods supported by Google Pay.
     */
    private val cardPaymentMethod: JSONObject

    /**
     * "dev" and "demo" select the test environment, and any other value of currentEnv selects
     * production.
     */
    init {
        // Set up the payments client.
        val env = when (AppPrefs.currentEnv) {
            "dev", "demo" -> Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_TEST).build()
            else -> Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).build()
        }

        paymentsClient = Wallet.getPaymentsClient(context, env)

        // Card networks and auth methods used for the readiness check.
        cardPaymentMethod = JSONObject().apply {
            put("type", "CARD")
            put("parameters", JSONObject().apply {
                put("allowedCardNetworks", JSONArray(listOf("VISA", "MASTERCARD")))
                put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
            })
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in the order they are written, so this
     * must stay below the init block; placed above it, cardPaymentMethod would be read before it
     * is assigned.
     */
    private val baseRequest = JSONObject().apply {
        put("apiVersion", 2)
        put("apiVersionMinor", 0)
        // The readiness check advertises VISA and MASTERCARD, while the actual payment request
        // from buildPaymentMethods also lists AMEX and DISCOVER and adds tokenization and billing
        // settings.
        put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod))
    }

    private val merchantInfo = JSONObject().apply {
        put("merchantName", "Example Merchant")
        put("merchantId", "YOUR_MERCHANT_ID")
    }

    interface GooglePayListener {
        fun onToken(token: String?)
        fun onCancel()
        fun onError(message: String?)
    }

    interface ReadyToPayListener {
        fun onResult(ready: Boolean)
    }

    /**
     * Handles errors from Google Pay API.
     */
    private fun onReadyToPayComplete(listener: ReadyToPayListener, completedTask: Task<Boolean>) {
        try {
            completedTask.getResult(ApiException::class.java)?.let {
                listener.onResult(it)
            }
        } catch (exception: ApiException) {
            exception.printStackTrace()
            listener.onResult(false)
        }
    }

    /**
     * Builds the CARD method sent with a real payment request; a null argument falls back to the
     * gatewayMerchantId field.
     */
    private fun buildPaymentMethods(gatewayMerchantId: String?): JSONArray {
        val gatewayId = gatewayMerchantId ?: this.gatewayMerchantId

        val tokenizationSpecification = JSONObject().apply {
            put("type", "PAYMENT_GATEWAY")
            put("parameters", JSONObject(
                mapOf(
                    "gateway" to GATEWAY,
                    "gatewayMerchantId" to gatewayId
                )
            ))
        }

        return JSONArray().put(JSONObject().apply {
            put("type", "CARD")
            put("tokenizationSpecification", tokenizationSpecification)
            put("parameters", JSONObject().apply {
                put("allowedCardNetworks",
                    JSONArray(listOf("AMEX", "DISCOVER", "VISA", "MASTERCARD")))
                put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
                put("billingAddressRequired", true)
                put("billingAddressParameters", JSONObject(
                    mapOf("format" to "FULL"
                    )))
            })
        })
    }

    /**
     * Check if Google Pay is available (i.e. supported cards found on device).
     *
     * @param responseListener response callback.
     */
    fun checkReadyToPay(responseListener: ReadyToPayListener) {
        val request = IsReadyToPayRequest.fromJson(baseRequest.toString())
        val task = paymentsClient.isReadyToPay(request)
        task.addOnCompleteListener {
            onReadyToPayComplete(responseListener, it)
        }
    }

    /**
     * Opens Google Pay UI to start a payment transaction.
     *
     * @param totalPriceCents the price in cents to display in the Google Pay UI.
     * @param currencyCode the currency for the initial transaction.
     */
    fun requestPayment(totalPriceCents: Int, currencyCode: Currency, gatewayMerchantId: String?) {
        // Converts cents to the decimal string the request expects, e.g. 1999 gives 19.99 and
        // "19.99", and 500 gives 5.0 and "5.0".
        val totalPrice = (totalPriceCents.toDouble() / 100).toString()

        val transactionInfo = JSONObject().apply {
            put("totalPrice", totalPrice)
            put("totalPriceStatus", "FINAL")
            put("currencyCode", currencyCode.name)
        }

        // Round-tripping through toString makes a copy, so the shared baseRequest is not changed;
        // put then replaces its reduced allowedPaymentMethods with the full tokenizing method.
        val paymentDataRequestJson = JSONObject(baseRequest.toString()).apply {
            put("allowedPaymentMethods", buildPaymentMethods(gatewayMerchantId))
            put("transactionInfo", transactionInfo)
            put("merchantInfo", merchantInfo)
        }

        val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())

        // AutoResolveHelper shows the Google Pay UI if needed and delivers the outcome to the
        // activity's onActivityResult under request code 1441.
        AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), context, LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    /**
     * The request code is not checked here, so the caller must pass only results for 1441.
     * RESULT_OK requires non-null data and throws otherwise, and it reads the token at
     * paymentMethodData.tokenizationData.token. On RESULT_ERROR without a status, and for any
     * other result code, no listener method is called.
     */
    fun onActivityResult(resultCode: Int, data: Intent?, listener: GooglePayListener) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                val paymentData = PaymentData.getFromIntent(data!!)!!
                val json = paymentData.toJson()
                listener.onToken(
                    JSONObject(json).getJSONObject("paymentMethodData")
                        .getJSONObject("tokenizationData").getString("token")
                )
            }
            Activity.RESULT_CANCELED -> listener.onCancel()
            AutoResolveHelper.RESULT_ERROR -> {
                val status = AutoResolveHelper.getStatusFromIntent(data)
                status?.let {
                    Log.e("Google Pay", "Error: ${status.statusCode} ${status.statusMessage}")
                    listener.onError(status.statusMessage)
                }
            }
        }
    }
}
