/*
 * Gson type token carrying the generic List<OrderItem> type for deserialization.
 */
package app.checkout

import club.calravo.android.model.OrderItem
import com.google.gson.reflect.TypeToken

class OrderItemListType : TypeToken<List<OrderItem>>() {
}
