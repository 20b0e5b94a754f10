/*
 * Describes an offer and derives display values from its raw fields: tag lookups classify it, and
 * the order and fetch times are formatted as 24-hour HH:mm strings. Tags whose type is
 * "dietaryFit" go to one list and all other tags go to the other. The type property picks a
 * category by checking the events tag before the ingredients tag, and falls back to portions. The
 * time checks compare against the current local clock and give false when the relevant time is
 * null.
 */
package club.calravo.android.model

import org.joda.time.DateTime
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

class Offer(
    val id: Int,
    val active: Int,
    val name: String,
    val description: String?,
    val orderEnd: DateTime?,
    val orderStart: DateTime,
    val fetchEnd: DateTime?,
    val fetchStart: DateTime?,
    val price: Int,
    val providerId: Int,
    val quantity: Int,
    val imageUrl: String?,
    val tags: List<Tag>?
) {

    /**
     * Matches against Tag.id, not Tag.type; a null tag or a null tag list yields false.
     */
    private fun hasTag(tag: String?): Boolean {
        if (tag == null) {
            return false
        }
        tags?.forEach {
            if (tag == it.id) {
                return true
            }
        }

        return false
    }

    val dietaryFitTags: List<Tag>
        get() {
            val dietaryTags = mutableListOf<Tag>()
            tags?.forEach {
                if ("dietaryFit" == it.type) {
                    dietaryTags.add(it)
                }
            }
            return dietaryTags
        }

    val foodTypeTags: List<Tag>
        get() {
            val nonDietaryTags = mutableListOf<Tag>()
            tags?.forEach {
                if ("dietaryFit" != it.type) {
                    nonDietaryTags.add(it)
                }
            }
            return nonDietaryTags
        }

    val formattedFetchEndTime: String?
        get() {
            val fetchEnd = fetchEnd ?: return null
            return fetchEnd.toString(DateTimeFormat.forPattern("HH:mm"))
        }

    val formattedFetchStartTime: String?
        get() {
            val fetchStart = fetchStart ?: return null
            return fetchStart.toString(DateTimeFormat.forPattern("HH:mm"))
        }

    val formattedOrderEndTime: String?
        get() {
            val orderEnd = orderEnd ?: return null
            return orderEnd.toString(DateTimeFormat.forPattern("HH:mm"))
        }

    val isBeforePickupTime: Boolean
        get() {
            // Both sides are compared as wall-clock fields; for example, a fetch start at 18:00
            // with the clock at 17:30 gives true.
            return fetchStart?.toLocalDateTime()?.isAfter(LocalDateTime.now()) ?: false
        }

    val type: String
        get() {
            // An offer tagged both events and ingredients reports events, because that branch is
            // checked first.
            return when {
                isEvent -> {
                    "events"
                }
                isIngredients -> {
                    "ingredients"
                }
                else -> {
                    "portions"
                }
            }
        }

    val isDessert: Boolean
        get() = hasTag("dessert")

    val isEvent: Boolean
        get() = hasTag("events")

    val isExpired: Boolean
        get() {
            return fetchEnd?.toLocalDateTime()?.isBefore(LocalDateTime.now()) ?: false
        }

    val isIngredients: Boolean
        get() = hasTag("ingredients")
}
