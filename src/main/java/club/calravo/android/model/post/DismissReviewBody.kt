/*
 * Auth body that identifies, by order id, the review being dismissed.
 */
package club.calravo.android.model.post

data class DismissReviewBody(val orderId : Int) : AuthBody()
