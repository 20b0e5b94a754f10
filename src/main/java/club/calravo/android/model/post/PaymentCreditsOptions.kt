/*
 * PaymentOptions subtype with a credit amount, a currency and an email-the-code flag.
 */
package club.calravo.android.model.post

import club.calravo.android.model.PaymentOptions

data class PaymentCreditsOptions(val creditAmount: Int, val currency: String, val sendCodeToEmail: Boolean) : PaymentOptions()
