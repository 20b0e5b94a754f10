/*
 * Needs a name and place id, with nullable location fields; unlike the others, it extends no
 * AuthBody.
 */
package club.calravo.android.model.post

data class SuggestProviderBody(
    val name: String,
    val placeId: String,
    val city: String?,
    val twoLetterCountryCode: String?,
    val countryName: String?
)
