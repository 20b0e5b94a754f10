/*
 * Pairs a supported language's id with its display name.
 */
package club.calravo.android.model

data class SupportedLanguage(
    val id: String,
    val name: String,
) {
}
