/*
 * Carries configuration values and offers two currency lookups over the countries map, both
 * returning null when the map is absent.
 */
package club.calravo.android.model

class Env(val ADYEN_PUBLIC_KEY: String,
          val SUPPORTED_LANGUAGES_WITH_NAMES: List<SupportedLanguage>?,
          val MAX_NOTIFICATION_DISTANCE: Int,
          val MIN_ANDROID_APP_BUILD: Int,
          val RECOMMENDED_ANDROID_APP_BUILD: Int,
          val MAX_PURCHASE_DISTANCE_WITHOUT_WARNING_IN_KM: Int,
          val defaultMapBoundariesBasedOnIP: MapBounds?,
          val user: User?,
          val GIFT_CODE_LIFETIME_DAYS: Int,
          val COUNTRIES: Map<String, Country>?,
          val ENABLE_INVITES: Boolean?,
          val TERMS_OF_USE_VERSION: Int,
          val URL_TERMS: String,
          val URL_PRIVACY: String,
          val TIME_TO_REVIEW_IN_DAYS: Int) {

    fun getCurrencyForCountry(countryCode: String): Currency? {
        return if (COUNTRIES == null) {
            // A direct lookup by map key; an unknown code gives null.
            null
        } else COUNTRIES!![countryCode]?.currency
    }

    fun getCurrencyForCountryShortID(shortID: String?): Currency? {

        if (COUNTRIES != null && shortID != null) {
            // Scans every country and compares the short ID ignoring case, returning the currency
            // of the first match in the map's iteration order; a null ID or a null map gives null.
            for (country in COUNTRIES!!.values) {
                if (country.idShort.equals(shortID, ignoreCase = true)) {
                    return country.currency
                }
            }
        }
        return null
    }
}
