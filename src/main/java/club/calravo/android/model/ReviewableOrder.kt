/*
 * Describes an order that can be reviewed: the offer, the ordered items, the provider, the
 * quantity, and the order and fetch times.
 */
package club.calravo.android.model

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

data class ReviewableOrder (
    val orderId: Int,
    val offerName: String,
    val orderItems: List<OrderedItem>,
    val providerName: String,
    val providerAddress: String?,
    val quantity: Int,
    val orderTime: DateTime?,
    val fetchedAt: DateTime?
){
    /**
     * Formats fetchedAt as 24-hour hours and minutes, for example 18:05, and returns an empty
     * string when fetchedAt is null.
     */
    val fetchTimeString: String get() {
        if (fetchedAt === null) {return ""}
        return fetchedAt.toString(DateTimeFormat.forPattern("HH:mm"))
    }
}
