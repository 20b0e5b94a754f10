/*
 * Wraps one Order under an order field and holds nothing else.
 */
package club.calravo.android.model

data class OrderContainer(val order: Order)
