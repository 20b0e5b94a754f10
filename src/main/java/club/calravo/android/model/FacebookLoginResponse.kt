/*
 * Immutable login result: user token, optional message, user id, new-user flag.
 */
package club.calravo.android.model

data class FacebookLoginResponse (
    val userToken: String,
    val message: String?,
    val userId: Int,
    val newUser: Boolean
        )
