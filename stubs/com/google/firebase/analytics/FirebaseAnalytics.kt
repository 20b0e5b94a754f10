// Stand-in for Firebase Analytics (firebase-analytics): analytics is a host that cannot be reached
// here, so events and the user id are written to the log only.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    /**
     * Every event name and bundle is only logged as given, while the library checks names, for
     * example their length, and queues events for upload.
     */
    fun logEvent(name: String, params: Bundle?) {
        Log.d(TAG, "event $name ${params ?: ""}")
    }

    fun setUserId(id: String?) {
        Log.d(TAG, "user id $id")
    }

    object Param {
        const val CONTENT_TYPE = "content_type"
        const val CURRENCY = "currency"
        const val ITEM_CATEGORY = "item_category"
        const val ITEM_ID = "item_id"
        const val LOCATION_ID = "location_id"
        const val METHOD = "method"
        const val PRICE = "price"
        const val SEARCH_TERM = "search_term"
        const val VALUE = "value"
    }

    object Event {
        const val ADD_PAYMENT_INFO = "add_payment_info"
        const val BEGIN_CHECKOUT = "begin_checkout"
        const val LOGIN = "login"
        const val PURCHASE = "purchase"
        const val SHARE = "share"
        const val SIGN_UP = "sign_up"
        const val VIEW_ITEM = "view_item"
        const val VIEW_SEARCH_RESULTS = "view_search_results"
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val sharedInstance by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = sharedInstance
    }
}
