/*
 * Holds a message and a user token, either of which may be null.
 */
package club.calravo.android.model

data class RegisterResponse(
    val message: String?,
    val userToken: String?
)
