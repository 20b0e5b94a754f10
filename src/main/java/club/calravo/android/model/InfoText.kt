/*
 * Holds display text with size, condition and style strings, and derives two flags from them.
 */
package club.calravo.android.model

data class InfoText(val text: String,
                    val size: String,
                    val condition: String,
                    val style: String) {

    /**
     * True only when the condition exactly matches this literal, case-sensitive and untrimmed.
     */
    val isForCreditsOnly: Boolean
        get() = "when using credits" == condition

    val isHighlighted: Boolean
        get() = "bubble" == style
}
