/*
 * Carries a translation result whose text may be null.
 */
package club.calravo.android.model

data class TranslationResponse(
        val output: String?
)
