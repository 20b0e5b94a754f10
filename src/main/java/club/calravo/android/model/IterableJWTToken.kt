/*
 * Wraps a single JWT string so it can be passed as a typed value.
 */
package club.calravo.android.model

data class IterableJWTToken(val jwt: String)
