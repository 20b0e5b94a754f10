package app.checkout

import club.calravo.android.model.OrderItem
import xd.a_2

/**
 * Passed to the "items" deserialization in AppendOrderFragment.onCreateView.
 */
class OrderItemListType : a_2<List<OrderItem>>() {
}
