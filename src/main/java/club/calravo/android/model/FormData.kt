/*
 * Carries three string form fields named MD, PaReq and TermUrl.
 */
package club.calravo.android.model

data class FormData(
    val MD: String,
    val PaReq: String,
    val TermUrl: String
)
