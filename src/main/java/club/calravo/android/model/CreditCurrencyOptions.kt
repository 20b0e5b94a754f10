/*
 * Wraps the list of per-currency credit purchase options.
 */
package club.calravo.android.model

data class CreditCurrencyOptions(
    val creditCurrencyOptions: List<CreditCurrencyOption>
)
