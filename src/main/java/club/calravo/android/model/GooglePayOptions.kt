/*
 * Payment options subtype holding a payment token and an optional credits flag.
 */
package club.calravo.android.model

data class GooglePayOptions(val paymentToken: String, val useCredits: Boolean?) : PaymentOptions()
