/*
 * Plain data record of a country's identifiers, names, currency and default language.
 */
package club.calravo.android.model

data class Country(
    val id: String,
    val idShort: String,
    val countryCode: Int,
    val nameInEnglish: String,
    val nameInLocalLanguage: String,
    val currency: Currency,
    val defaultLanguage: String
)
