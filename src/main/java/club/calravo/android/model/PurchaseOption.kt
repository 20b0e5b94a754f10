/*
 * Pairs credits with a price, ordered by credits alone, and formats credit and discount figures.
 */
package club.calravo.android.model

import java.text.DecimalFormat

data class PurchaseOption(
    var credits: Int,
    var price: Int,
): Comparable<PurchaseOption> {

    /**
     * Integer division truncates, so 250 credits show as "2".
     */
    val creditsString get() = (credits / 100).toString()

    val hasDiscount: Boolean
        get() = (credits - price > 0)

    val savePercentageString: String get() {
        // Credits 200 and price 150 give 50/200*100 = 25, shown with at most one decimal.
        return DecimalFormat("#0.#").format((credits-price)/credits.toDouble()*100)
    }

    override fun compareTo(other: PurchaseOption): Int {
        return credits.compareTo(other.credits)
    }

}
