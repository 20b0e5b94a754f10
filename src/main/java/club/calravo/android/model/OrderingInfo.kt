/*
 * Carries the price and payment options for placing an order; the info texts, payment methods,
 * discount and pre-discount price may each be absent.
 */
package club.calravo.android.model

data class OrderingInfo(val infoTexts: List<InfoText>?,
                        val canPurchaseWithCredits: Boolean,
                        val totalPrice: Int,
                        val priceWithoutDiscount: Int?,
                        val paymentMethods: List<PaymentMethod>?,
                        val currency: Currency,
                        val discount: Discount?,
                        val merchantAccount: String?)
