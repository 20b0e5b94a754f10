/*
 * Payment option that records whether credits should be used.
 */
package club.calravo.android.model

data class UseCreditsOptions(val useCredits: Boolean): PaymentOptions()
