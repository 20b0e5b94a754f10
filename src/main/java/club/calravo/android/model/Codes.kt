/*
 * Wraps a possibly null list of Code entries.
 */
package club.calravo.android.model

data class Codes(val codes: List<Code>?)
