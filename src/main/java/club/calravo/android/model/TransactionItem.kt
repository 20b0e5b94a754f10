/*
 * Classifies one transaction line by its payment type and amounts, and picks a drawable for it.
 */
package club.calravo.android.model

import club.calravo.android.R

data class TransactionItem(
        val type: String,
        val name: String,
        val spend: Int,
        val deposit: Int
) {
        /**
         * Both "credits" and "credit" count as a credits transaction.
         */
        val isCredits: Boolean
                get() = "credits" == type || "credit" == type

        /**
         * Example: a credits line with spend 0 and deposit 50 is a top-up; spend 30 and deposit 0
         * is not.
         */
        val isCreditsAddition: Boolean
                get() = isCredits && spend == 0 && deposit > 0

        /**
         * Any credits line that is not a top-up counts as a payment, including one with spend 0
         * and deposit 0.
         */
        val isCreditsPayment: Boolean
                get() = isCredits && !isCreditsAddition

        /**
         * Depends only on spend, so any payment type with a negative spend is a refund.
         */
        val isRefund: Boolean
                get() = spend < 0

        /**
         * The first matching branch wins; an unrecognised type falls back to the bank icon.
         */
        val iconResource: Int
                get() = when {
                        "card" == type -> R.drawable.ic_credit_card
                        isCredits -> R.drawable.ic_credits
                        "swish" == type || "nativeSwish" == type -> R.drawable.swish
                        "mobilePay" == type || "mobilePay2" == type -> R.drawable.ic_mobilepay_icon
                        "paypal" == type -> R.drawable.ic_paypal
                        "ideal" == type -> R.drawable.ic_ideal
                        "sepadirectdebit" == type -> R.drawable.ic_sepa
                        "ebanking_FI" == type -> R.drawable.paytrail
                        "googlePay" == type -> R.drawable.ic_google_pay
                        else -> R.drawable.ic_bank
                }
}
