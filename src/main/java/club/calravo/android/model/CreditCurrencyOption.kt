/*
 * Pairs one currency with the purchase options offered in it.
 */
package club.calravo.android.model

data class CreditCurrencyOption(
    val purchaseOptions: List<PurchaseOption>,
    val currency: Currency
)
