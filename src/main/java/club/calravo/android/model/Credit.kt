/*
 * Holds one currency's credit balance and optional transaction list, and formats the balance
 * through that currency.
 */
package club.calravo.android.model

data class Credit(
    val currency: Currency,
    val balance: Int,
    val transactions: List<CreditTransaction>?
) {
    fun getBalanceString(): String {
        return currency.getCurrencyString(balance)
    }

    val hasTransactions: Boolean
        get() = transactions != null && transactions.isNotEmpty()

    /**
     * Side effect: sets each transaction's currency to this one so its amount is formatted with
     * it; a null list yields an empty list.
     */
    val transactionsWithCurrency: List<CreditTransaction> get() {
        return transactions?.map { transaction ->
            transaction.currency = currency
            transaction
        } ?: arrayListOf()
    }
}
