/*
 * Wraps a single digest string as an immutable value that compares by content.
 */
package club.calravo.android.model

data class IntercomDigest(val digest: String)
