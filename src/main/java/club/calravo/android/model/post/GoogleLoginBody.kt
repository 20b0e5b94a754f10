/*
 * Wraps a single non-null token string; data-class equality compares only that token.
 */
package club.calravo.android.model.post

data class GoogleLoginBody(val token: String)
