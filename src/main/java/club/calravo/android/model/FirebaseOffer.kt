/*
 * Holds one offer's price, stock, tags and time strings, and derives from them the flags, labels
 * and filters the app uses. The time strings are parsed into Joda DateTime on every read, so each
 * time check re-parses and compares against the current clock. Tags drive the category flags and
 * the type string. Search matches the lowercase name or the tag display names that SessionManager
 * returns. Natural ordering is by order start, and a separate comparator orders sold-out offers.
 */
package club.calravo.android.model

import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import session.SessionManager

data class FirebaseOffer(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val price: Int = 0,
    val originalPrice: Int? = null,
    val dynamicPrice: Int? = null,
    val unitsLeft: Int = 0,
    val expiredOfferSortValue: Double = 0.0,
    val orderStart: String? = null,
    val orderEnd: String? = null,
    val fetchStart: String? = null,
    val fetchEnd: String? = null,
    val imageUrl: String? = null,
    val tags: List<String>? = null
) : Comparable<FirebaseOffer> {

    companion object {
        /**
         * Sorts ascending by expiredOfferSortValue alone and ignores the order-start ordering used
         * by compareTo.
         */
        val SOLD_OUT_COMPARATOR = Comparator<FirebaseOffer> { o1, o2 -> o1.expiredOfferSortValue.compareTo(o2.expiredOfferSortValue) }
    }

    /**
     * Each getter parses its string again on every access, and a string Joda cannot parse throws
     * IllegalArgumentException.
     */
    val orderStartTime: DateTime? get() = orderStart?.let { DateTime(it) }
    val orderEndTime: DateTime? get() = orderEnd?.let { DateTime(it) }
    val fetchStartTime: DateTime? get() = fetchStart?.let { DateTime(it) }
    val fetchEndTime: DateTime? get() = fetchEnd?.let { DateTime(it) }
    /**
     * Events take priority over ingredients, so an offer tagged with both reports "events". Meals,
     * snacks and untagged offers all fall through to "portions".
     */
    val type: String get() = when {
        isEvent -> "events"
        isIngredients -> "ingredients"
        else -> "portions"
    }

    var translatedName: String? = null
    var translatedDescription: String? = null

    val isTranslated: Boolean get() = translatedName != null || translatedDescription != null
    /**
     * The `!!` runs only when fetchStart is non-null, so the parse cannot yield null here. A
     * missing time gives "", whereas formattedOrderEndTime gives null.
     */
    val formattedFetchStartTime: String get() = fetchStart?.let { fetchStartTime!!.toString(DateTimeFormat.forPattern("HH:mm")) } ?: ""
    val formattedFetchEndTime: String get() = fetchEnd?.let { fetchEndTime!!.toString(DateTimeFormat.forPattern("HH:mm")) } ?: ""
    val formattedOrderEndTime: String? get() = orderEnd?.let { orderEndTime!!.toString(DateTimeFormat.forPattern("HH:mm")) }
    val isAvailable get() = unitsLeft > 0
    val isMeal get() = hasTag("meal")
    val isSnack get() = hasTag("snack")
    val isDessert get() = hasTag("dessert")
    val isIngredients get() = hasTag("ingredients")
    val isReadyToEat get() = hasTag("ready-to-eat")
    val isEvent get() = hasTag("events")
    /**
     * An offer with no fetch end never counts as expired.
     */
    val isExpired get() = fetchEnd?.let { fetchEndTime!!.isBefore(DateTime.now()) } ?: false
    val isBeforePickupTime get() = fetchStart?.let { fetchStartTime!!.isAfter(DateTime.now()) } ?: false
    /**
     * Compares the calendar date of the order start with today's local date.
     */
    val isToday get() = orderStart?.let { orderStartTime!!.toLocalDate() == LocalDate() } ?: false
    /**
     * Uses dynamicPrice when it is set. For example, price 500 with dynamicPrice 350 gives 350.
     */
    val currentPrice get() = dynamicPrice?.toInt() ?: price
    val hasPhoto get() = !imageUrl.isNullOrEmpty()

    var isSuitable = true

    /**
     * A missing order start is compared as the current moment.
     */
    override fun compareTo(other: FirebaseOffer): Int = (orderStartTime ?: DateTime.now()).compareTo(other.orderStartTime ?: DateTime.now())

    /**
     * A name match wins first. If it fails, a non-null category is tried as a case-sensitive
     * substring of any tag, so "snack" matches the tag "snack".
     */
    fun matchesSearchQuery(name: String?, category: String?) = when {
        name == null && category == null -> true
        name != null && matchesSearchQuery(name) -> true
        category == null -> false
        tags?.any { it.contains(category) } ?: false -> true
        else -> false
    }

    /**
     * hour must be 0–23, or withHourOfDay throws. The result is true only when fetch end falls
     * strictly after today at that hour.
     */
    fun canPickUpAfter(hour: Int) : Boolean {
        val startOfDay = DateTime().withHourOfDay(hour).withMinuteOfHour(0).withSecondOfMinute(0)
        return fetchEnd?.let { fetchEndTime!!.isAfter(startOfDay) } ?: false
    }

    /**
     * Both bounds are exclusive, and a missing start or end gives false.
     */
    fun canPickUpNow(): Boolean {
        return fetchStart != null && fetchEnd != null &&
                fetchStartTime!!.isBefore(DateTime.now()) &&
                fetchEndTime!!.isAfter(DateTime.now())
    }

    private fun matchesSearchQuery(name: String?): Boolean {
        if (name == null) return true
        val pattern = name.toLowerCase(Locale.getDefault())
        if (this.name.toLowerCase(Locale.getDefault()).contains(pattern)) {
            return true
        }
        // Without tags, the SessionManager name lookup is skipped.
        if (tags.isNullOrEmpty()) return false

        // Also match against the display names of this offer's tags
        return SessionManager.getTags()?.getNames(tags)?.any {
            it.toLowerCase(Locale.getDefault()).contains(pattern)
        } ?: false
    }

    /**
     * Uses exact, case-sensitive equality. A null tag or a null tag list gives false.
     */
    private fun hasTag(tag: String?): Boolean {
        tag?.let { tags?.forEach { t -> if (tag == t) return true } }
        return false
    }
}
