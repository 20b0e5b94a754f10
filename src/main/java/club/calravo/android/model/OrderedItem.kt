/*
 * Describes one line of an order, with flags derived from its type and refund fields.
 */
package club.calravo.android.model

data class OrderedItem(val id: Int,
                       val orderId: Int,
                       val currency: String,
                       val type: String?,
                       val unitPrice: Int,
                       val quantity: Int,
                       val refunded: Int?,
                       val offer: PurchasedOffer) {


    val isOffer: Boolean get() {
        return type == "offer"
    }

    val isRefunded: Boolean get() {
        // Only the value 1 counts as refunded; null or any other number gives false.
        return refunded != null && refunded == 1
    }

}
