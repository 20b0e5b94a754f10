/*
 * Password change reply holding an optional message and a user token.
 */
package club.calravo.android.model

data class ChangePasswordResponse(var message: String?, var userToken: String)
