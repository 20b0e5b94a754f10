/*
 * Holds one order and derives display strings and status flags from its raw fields. The date
 * getters format timestamp, fetchStart and fetchEnd with Joda-Time patterns and return an empty
 * string when the source date is null. formattedPickupEndDate is the one exception: it returns
 * null instead. The status flags compare fetchEnd and fetchStart with the current time on every
 * read, so their results change as time passes. Refund state comes only from the refundStatus
 * string, while formattedName and totalPortionsCount walk orderItems.
 */
package club.calravo.android.model

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

data class Order(
        val id: Int,
        val offerId: Int,
        val name: String,
        val email: String?,
        val price: Int,
        val timestamp: DateTime?,
        val provider: Provider,
        val fetched: Int,
        val refundStatus: String,
        val fetchStart: DateTime?,
        val fetchEnd: DateTime?,
        val refundAmount: Int,
        val priceAfterRefunds: Int,
        val orderItems: List<OrderedItem>,
        val review: OrderReview?,
        val transactions: List<TransactionItem>
        ) : Comparable<Order> {
    /**
     * Gives two lines: day and month with a trailing dot, then the year below.
     */
    val formattedDate: String
        get() {
            val date = timestamp ?: return ""

            val dateFormat = DateTimeFormat.forPattern("dd.MM.")
            val yearFormat = DateTimeFormat.forPattern("YYYY")

            return date.toString(dateFormat) + "\n" + date.toString(yearFormat)
        }
    val formattedDateTime: String
        get() {
            val date = timestamp ?: return ""

            // shortDate follows the default locale's short date style, so the output differs
            // between devices.
            val dateFormat = DateTimeFormat.shortDate()
            val dateTimeFormat = DateTimeFormat.forPattern("HH:mm")

            return date.toString(dateFormat) + " " + date.toString(dateTimeFormat)
        }

    val formattedName: SpannableStringBuilder
        get() {
            if (orderItems == null) {
                return SpannableStringBuilder(name)
            }

            val sb = SpannableStringBuilder()
            // sortedBy is stable and false sorts before true, so unrefunded items come first in
            // their original order and refunded ones follow.
            val items = orderItems.sortedBy { it.isRefunded }

            // Only offer items are written; any other item adds nothing to the text.
            for (item in items) {
                when {
                    item.isOffer -> {
                        val crossedOutOffers = item.isRefunded

                        val startPos = sb.length

                        // Add new line when appending to filled string
                        val newline = if (sb.isNotEmpty()) "" + '\n' else ""

                        val orderString = when {
                            // The quantity prefix is dropped only when the list holds exactly one
                            // item and it is unrefunded, giving "Box" instead of "1 x Box".
                            orderItems.size == 1 && !item.isRefunded -> item.offer.name
                            else -> item.quantity.toString() + " x " + item.offer.name
                        }

                        val offerString = newline + orderString

                        // Strike through refunded items
                        if (crossedOutOffers) {
                            val strikethroughSpan = StrikethroughSpan()
                            sb.append(offerString)
                            // The span starts at startPos, which is before the newline, so it
                            // covers the separator as well as the text; after "1 x B", a refunded
                            // "\n2 x A" is struck through from the newline on.
                            sb.setSpan(strikethroughSpan, startPos, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        } else {
                            sb.append(offerString)
                        }

                    }
                }
            }

            return sb
        }


    /**
     * Unlike the other date getters, this one returns null rather than an empty string when
     * fetchEnd is missing.
     */
    val formattedPickupEndDate: String?
        get() {

            val date = fetchEnd ?: return null

            val dateFormat = DateTimeFormat.shortDate()
            val dateString = date.toString(dateFormat)

            return dateString

        }

    val formattedPickupEndTime: String
        get() {
            val date = fetchEnd ?: return ""

            val format = DateTimeFormat.forPattern("HH:mm")
            return date.toString(format)
        }

    val formattedPickupStartTime: String
        get() {
            val date = fetchStart ?: return ""

            val format = DateTimeFormat.forPattern("HH:mm")
            return date.toString(format)
        }

    /**
     * Null when the provider has no currency.
     */
    val formattedRefundAmount: String?
        get() = provider.currency?.getCurrencyString(refundAmount)

    val hasProblemReport: Boolean
        get() {
            val r = review
            return r != null && r.isProblem
        }

    val isActive: Boolean
        get() = fetchEnd?.isAfter(DateTime.now()) ?: false
                && !isFetched
                && !isCancelled
                && !hasProblemReport

    val isBeforePickupTime: Boolean
        get() = fetchStart?.isAfter(DateTime.now()) ?: false

    /**
     * Only the exact value "full" counts as cancelled.
     */
    val isCancelled: Boolean
        get() = refundStatus == "full"

    /**
     * False when fetchEnd is null, because null never equals today's date.
     */
    val isForToday: Boolean
        get() = fetchEnd?.toLocalDate() == LocalDate()

    /**
     * Any status other than "full" or "none", including an empty or unknown string, counts as
     * partial.
     */
    val isPartiallyRefunded: Boolean
        get() = refundStatus != "full" && refundStatus != "none"

    val isPastPickupTime: Boolean
        get() = fetchEnd?.isBefore(DateTime.now()) ?: false

    val isFetched: Boolean
        get() = fetched == 1

    val totalPortionsCount: Int
        get() {
            if (orderItems == null) return 0

            // Sums the quantities of offer items that are not refunded; offers of 2 and 3 plus a
            // refunded 1 give 5.
            return orderItems
                    .filter { i -> i.isOffer && !i.isRefunded }
                    .fold(0) { portionCount, i -> portionCount + i.quantity }
        }

    /**
     * Gives 0 when timestamp is null.
     */
    val year: Int
        get() = timestamp?.year ?: 0


    /**
     * Compares other against this, which reverses the order, so sorting puts the newest timestamp
     * first; both timestamps must be set.
     */
    override fun compareTo(other: Order): Int {
        return other.timestamp!!.compareTo(timestamp)
    }

    /**
     * False when fetchEnd is null. Otherwise the order must be fetched or past its pickup end, and
     * fetchEnd must fall today or inside the last reviewPeriod days up to now. The interval
     * includes its start and excludes its end. With reviewPeriod 3, a fetched order that ended two
     * days ago qualifies.
     */
    fun isWithinReviewPeriod(reviewPeriod: Int): Boolean {
        return fetchEnd?.let {
            val dateRange = Interval(
                DateTime.now().minusDays(reviewPeriod),
                DateTime.now())

            // This return leaves the whole function from inside let, so the elvis false applies
            // only to a null fetchEnd.
            return (isFetched || isPastPickupTime)
                    && (isForToday || dateRange.contains(it))
        }?:false
    }
}
