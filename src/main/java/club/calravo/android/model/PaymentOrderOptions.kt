/*
 * Wraps a list of OrderItem values as a PaymentOptions subtype.
 */
package club.calravo.android.model

data class PaymentOrderOptions(
  val items: List<OrderItem>
): PaymentOptions()
