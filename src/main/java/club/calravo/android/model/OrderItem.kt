/*
 * Holds an offer id together with a mutable quantity and unit price.
 */
package club.calravo.android.model

data class OrderItem(val offerId: Int, var quantity: Int, var unitPrice: Int)
