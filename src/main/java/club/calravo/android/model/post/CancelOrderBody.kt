/*
 * Auth body for an order cancellation, with an optional context string.
 */
package club.calravo.android.model.post

data class CancelOrderBody(val context : String?) : AuthBody()
