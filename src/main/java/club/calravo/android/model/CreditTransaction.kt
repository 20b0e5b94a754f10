/*
 * Records one credit movement, renders its signed amount and short locale date-time, and sorts
 * newest first.
 */
package club.calravo.android.model

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import kotlin.math.abs

data class CreditTransaction(
    val deposit: Int,
    val spend: Int,
    val timestamp: DateTime,
    val orderId: Int?,
    val message: String?
) : Comparable<CreditTransaction> {

    /**
     * Set by Credit.transactionsWithCurrency; while it is null, amounts fall back to a bare
     * two-decimal number.
     */
    var currency: Currency? = null

    private fun currencyString(amount: Int) =
        (currency?.getCurrencyString(amount)) ?: Currency.getCurrencyValueString(amount, true)

    /**
     * The sign follows the nonzero field: deposit 500 gives a "+" amount, spend 500 gives "-", and
     * both zero gives "+".
     */
    val amount: String get() {
        return if (deposit > 0) "+${currencyString(deposit)}"
        else if (deposit < 0) "-${currencyString(abs(deposit))}"
        else if (spend > 0) "-${currencyString(spend)}"
        else "+${currencyString(abs(spend))}"
    }

    val formattedTimestamp: String get() {
        val dateFormatter = DateTimeFormat.shortDateTime()
        return timestamp.toString(dateFormatter)
    }

    fun isPositive() = deposit > 0 || spend < 0

    /**
     * The comparison is reversed, so later timestamps sort first.
     */
    override operator fun compareTo(other: CreditTransaction) =
        other.timestamp.compareTo(this.timestamp)
}
