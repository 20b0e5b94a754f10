/*
 * Holds a user token plus flags for new users and pending terms acceptance.
 */
package club.calravo.android.model

data class GoogleLoginResponse(
    val userToken: String,
    val newUser: Boolean,
    val needsToAcceptTermsOfUse: Boolean
)
