/*
 * Describes a currency and turns integer amounts in hundredths into display strings by filling the
 * format's placeholder.
 */
package club.calravo.android.model

import java.util.Locale

data class Currency(
    val id: String,
    val name: String,
    val nameInVerbalEnglish: String,
    val decimals: Int,
    val format: String,
    val minPrice: Double,
    val alwaysShowDecimals: Boolean,
    val creditsAvailable: Boolean
) {
    companion object {
        fun getCurrencyValueString(amount: Int, alwaysShowDecimals: Boolean): String {
            // Whole amounts drop decimals unless forced: 1500 gives "15", while 1550 gives "15.50"
            // with the default locale's decimal separator.
            return if (amount % 100 == 0 && !alwaysShowDecimals) {
                (amount / 100).toString()
            } else {
                String.format(Locale.getDefault(), "%.2f", amount / 100.0)
            }
        }
    }

    // The format holds "%@" where the amount goes.
    fun getCurrencyString(amount: Int): String {
        return format.replace("%@", getCurrencyValueString(amount, alwaysShowDecimals))
    }
}
