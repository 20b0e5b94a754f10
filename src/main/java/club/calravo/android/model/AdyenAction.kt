/*
 * Holds an Adyen action's url, method, payment method type and type, each nullable.
 */
package club.calravo.android.model

data class AdyenAction(
        val url: String?,
        val method: String?,
        val paymentMethodType: String?,
        val type: String?
)
