/*
 * Wraps the text of one review quote, which defaults to an empty string.
 */
package club.calravo.android.model

data class ReviewQuote(val text: String = "")
