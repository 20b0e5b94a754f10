/*
 * Models one provider with its list of offers and answers the questions the feed asks about it. It
 * handles diet and search filtering, counts of active, sold-out and suitable units, a shared
 * pickup-time label, distance text and a map position. Every result except the position is worked
 * out again by walking the offers list on each call.
 */
package club.calravo.android.model

import android.content.Context
import app.prefs.StringResources
import club.calravo.android.R
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import org.joda.time.base.AbstractInstant
import org.joda.time.format.DateTimeFormat

data class DetailedProvider(val id: Int = 0,
                            val name: String = "",
                            val address: String = "",
                            val publicPhoneNumber: String? = null,
                            val latitude: Double = 0.0,
                            val longitude: Double = 0.0,
                            val unitsLeft: Int = 0,
                            val offersLeft: Int = 0,
                            val requiredCode: String? = null,
                            val description: String? = null,
                            val website: String? = null,
                            val country: String = "",
                            @JvmField val isNew: Int = 0,
                            @JvmField val isBestOf: Boolean = false,
                            val languageForTranslation: String? = null,
                            val offers: MutableList<FirebaseOffer> = ArrayList(),
                            val reviewCounts: ReviewCounts? = null,
                            val reviewQuotes: List<ReviewQuote> = ArrayList()) {

    /**
     * These fields and mPosition are declared in the body, so they are left out of equals,
     * hashCode, toString and copy, and a copied instance starts with them reset.
     */
    var distanceFromUser: Float? = null
    var isFavorite = false
    var isBlocked = false
    var isExpanded = false
    private var mPosition: LatLng? = null

    /**
     * Returns true only when the profile exists, there are offers, and none of them is both
     * available and suitable for the profile; a null profile or an empty list never filters the
     * provider out.
     */
    fun doesNotMatchDietPreferences(profile: Profile?): Boolean {
        if (profile == null || offers.isEmpty()) {
            return false
        }

        for (offer in offers) {
            if (offer.isAvailable && profile.isOfferSuitable(offer)) {
                return false
            }
        }
        return true
    }

    /**
     * With both arguments null nothing is filtered; otherwise the provider passes if its own name
     * or flag matches or if any single offer matches.
     */
    fun doesNotMatchFilter(query: String?, provider: String?): Boolean {
        if (query == null && provider == null) return false
        if (matchesSearch(query, provider)) return false

        for (offer in offers) {
            if (offer.matchesSearchQuery(query, provider)) {
                return false
            }
        }
        return true
    }

    /**
     * Counts offers with units above zero; together with soldOutOffersCount it always adds up to
     * offers.size.
     */
    val activeOffersCount: Int
        get() {
            var number = 0

            for (offer in offers) {
                if (offer.unitsLeft > 0) {
                    number++
                }
            }
            return number
        }

    // Returns a "now - HH:mm" text only when all active offers share the same pickup window
    val commonFetchEndTimeString: String?
        get() {

            if (!hasActiveOffers()) {
                return null
            }

            // Every offer with nonzero units must share the same end time and the same start time.
            // One differing value, or one such offer still before its pickup time, gives null.
            var commonDateTime: AbstractInstant? = null
            var commonDateTimeStart: AbstractInstant? = null
            for (offer in offers) {
                if (offer.unitsLeft != 0) {
                    if (commonDateTime == null) {
                        commonDateTime = offer.fetchEndTime
                    } else if (!commonDateTime.isEqual(offer.fetchEndTime)) {
                        return null
                    }
                    if (commonDateTimeStart == null) {
                        commonDateTimeStart = offer.fetchStartTime
                    } else if (!commonDateTimeStart.isEqual(offer.fetchStartTime)) {
                        return null
                    }
                    if (offer.isBeforePickupTime) {
                        return null
                    }
                }
            }

            return if (commonDateTime != null) {
                // For example, an end time of 18:30 yields the now text, a hyphen, a line break
                // and 18:30.
                StringResources.getString(R.string.feed_provider_now) + "-\n" + commonDateTime.toString(DateTimeFormat.forPattern("HH:mm"))
            } else null
        }

    fun getDistanceText(context: Context?): String? {
        return if (distanceFromUser != null && context != null) {
            // The distance is divided by 1000 to get kilometres; 2345 gives 2.345 and shows as
            // 2.3, while 12500 gives 12.5, which the integer cast truncates to 12.
            val distanceKm = distanceFromUser!! / 1000

            if (distanceKm < 10) {
                String.format(context.getString(R.string.offer_distance), String.format(Locale.getDefault(), "%.1f", distanceKm))
            } else {
                String.format(context.getString(R.string.offer_distance), distanceKm.toInt().toString())
            }
        } else null
    }

    val position: LatLng
        get() {
            // The position is built once on first read from latitude and longitude, which are
            // vals, so the cached value stays correct.
            if (mPosition == null) {
                mPosition = LatLng(latitude, longitude)
            }
            return mPosition!!
        }

    fun getOfferWithId(offerId: Int): FirebaseOffer? {

        for (offer in offers) {
            if (offer.id == offerId) return offer
        }
        return null
    }

    val soldOutOffersCount: Int
        get() {
            var number = 0

            for (offer in offers) {
                if (offer.unitsLeft <= 0) {
                    number++
                }
            }
            return number
        }

    fun getSearchHitCount(query: String?, provider: String?): Int {

        // A null or empty query with no provider counts every offer, sold-out or unavailable ones
        // included; otherwise only available matching offers count.
        if ((query == null || query.isEmpty()) && provider == null) {
            return offers.size
        }

        var number = 0

        for (offer in offers) {
            if (offer.isAvailable && offer.matchesSearchQuery(query, provider)) {
                number += 1
            }
        }
        return number
    }

    fun hasActiveOffers(): Boolean {
        for (offer in offers) {
            if (offer.unitsLeft > 0) {
                return true
            }
        }
        return false
    }

    fun hasOffers(): Boolean {
        return offers.size > 0
    }

    fun hasPhoneNumber(): Boolean {
        return !(publicPhoneNumber == null || publicPhoneNumber.isBlank())
    }

    fun hasSoldOutOffers(): Boolean {
        for (offer in offers) {
            // Checks for exactly zero, unlike soldOutOffersCount, which also counts negative
            // values.
            if (offer.unitsLeft == 0) {
                return true
            }
        }
        return false
    }

    fun matchesSearch(query: String?, provider: String?): Boolean {
        // That provider key counts as a match for best-of providers whatever the query is.
        if (provider == "bestOfResQ" && isBestOf) return true

        return if (query == null) {
            // This is a case-insensitive substring match under the default locale, so an empty
            // query matches every name.
            false
        } else name.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))
    }

    fun removeNullOffers() {
        // The loops in this class dereference each element, so a null left in the list would make
        // them throw; the iterator removes elements in place without skipping any.
        val iterator = offers.listIterator()
        while (iterator.hasNext()) {
            if (iterator.next() == null) iterator.remove()
        }
    }

    fun suitableUnitsLeft(): Int {
        var units = 0

        for (offer in offers) {
            // Sums remaining units only over offers flagged suitable, so a suitable offer with 3
            // units plus an unsuitable one with 5 gives 3.
            if (offer.isSuitable) {
                units += offer.unitsLeft
            }
        }
        return units
    }
}
