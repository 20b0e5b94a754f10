package events

import android.content.Intent
import android.net.Uri
import club.calravo.android.model.OrderItem
import club.calravo.android.model.OrderingInfo

// Payment results coming back to the checkout screens (activity results and return links).

/** The result of the Google Pay activity: its result code and data. */
class GooglePlayEvent(val requestCode: Int, val data: Intent?)

class MobilePay2Event(val resultCode: Int, val data: Intent?)

/** Return link of a hosted payment page (order checkout). */
class HppPurchaseEvent(val uri: Uri)

/** Return link of a hosted payment page (credit purchase). */
class CreditHppPurchaseCompletedEvent(val result: Uri)

class RedirectPaymentCompletedEvent(val uri: Uri) {
    val result: Uri get() = uri
}

/** The two values a 3-D Secure redirect returns (md and paRes), read under each screen's names. */
class ThreeDsRedirectEvent(val details: String?, val data: String?) {
    val paymentData: String? get() = data
    val token: String? get() = details
    val pushToken: String? get() = data
}

class SwishCompletedEvent

class OrderingInfoUpdatedEvent(val items: List<OrderItem>, val info: OrderingInfo)

class PurchaseCompletedEvent
