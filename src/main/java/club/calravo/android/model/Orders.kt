/*
 * Wraps a nullable list of orders with presence checks and lookup by id.
 */
package club.calravo.android.model

data class Orders(val orders: List<Order>?) {

    fun hasOrders(): Boolean {
        return orders != null && orders.isNotEmpty()
    }

    fun hasActiveOrders(): Boolean {
        if (orders != null && orders.isNotEmpty()) {
            return orders.any { it.isActive }
        }
        return false
    }

    /**
     * Scans in list order and returns the first order whose id matches, or null when none match or
     * the list is null.
     */
    fun getOrderWithId(orderId: Int): Order? {
        if(orders == null)
            return null
        for (order in orders) {
            if (orderId == order.id)
                return order
        }
        return null
    }
}
