/*
 * Wraps the user token string as a single-field value object.
 */
package club.calravo.android.model

data class Token (
        val userToken: String
)
