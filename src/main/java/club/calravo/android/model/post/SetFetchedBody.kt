/*
 * AuthBody request payload that carries a single fetched flag.
 */
package club.calravo.android.model.post

data class SetFetchedBody(
    val fetched: Boolean
) : AuthBody()
