/*
 * Groups credits by currency and reports whether any of them has transactions.
 */
package club.calravo.android.model

data class Credits(
    val credits: List<Credit>
) {
    val hasTransactions: Boolean
        get() = credits.any { it.hasTransactions }
}
