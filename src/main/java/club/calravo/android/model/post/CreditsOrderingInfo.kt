/*
 * Holds info texts, a total price as an Int, payment methods and an optional merchant account; it
 * does not extend AuthBody, and three of its fields are mutable.
 */
package club.calravo.android.model.post

import club.calravo.android.model.InfoText
import club.calravo.android.model.PaymentMethod

data class CreditsOrderingInfo(var infoTexts: List<InfoText>, var totalPrice: Int, var paymentMethods: List<PaymentMethod>, val merchantAccount: String?)
