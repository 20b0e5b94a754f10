package util

import club.calravo.android.model.CreditTransaction
import club.calravo.android.model.Credit
import club.calravo.android.model.FirebaseOffer
import club.calravo.android.model.Order

/**
 * The list orderings used by the feed, the orders and the credit history.
 */
object ListSorter {

    /** By their natural order (order start time). */
    fun sortOffers(offers: MutableList<FirebaseOffer>) = offers.sort()

    fun firstOffers(offers: List<FirebaseOffer>, count: Int): List<FirebaseOffer> = offers.take(count)

    /** Reverses the sold-out order, so the highest sort value comes first. */
    fun sortSoldOutOffers(offers: MutableList<FirebaseOffer>) = offers.reverse()

    /** Newest first (Order's natural order). */
    @JvmName("sortOrders")
    fun sort(orders: MutableList<Order>) = orders.sort()

    /** Newest first (CreditTransaction's natural order). */
    @JvmName("sortTransactions")
    fun sort(transactions: MutableList<CreditTransaction>) = transactions.sort()

    fun toMutableList(items: List<String>): MutableList<String> = items.toMutableList()

    fun first(credits: List<Credit>): Credit? = credits.firstOrNull()
}
