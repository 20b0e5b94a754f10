/*
 * AuthBody request payload that carries a single subscribed flag.
 */
package club.calravo.android.model.post

data class SetSubscriptionGroupBody(
    val subscribed: Boolean
) : AuthBody()
