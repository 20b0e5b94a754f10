/*
 * Order review request body; only isPublishable can be reassigned after construction.
 */
package club.calravo.android.model.post

data class ReviewBody(
    val orderId: Int,
    val rating: String,
    val text: String?,
    val reason: List<String>?,
    val orderItemIds: List<Int>?,
    var isPublishable: Boolean?
) : AuthBody()
