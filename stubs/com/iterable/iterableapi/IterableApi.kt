// Stand-in for the Iterable SDK (com.iterable:iterableapi), which no registry here serves. Iterable
// is an analytics and push host that cannot be reached here, so calls are written to the log only.
package com.iterable.iterableapi

import android.util.Log
import org.json.JSONObject

class IterableApi private constructor() {

    fun track(eventName: String, dataFields: JSONObject?) {
        Log.d(TAG, "track $eventName ${dataFields ?: ""}")
    }

    fun setUserId(userId: String?) {
        Log.d(TAG, "user id $userId")
    }

    fun setEmail(email: String?) {
        Log.d(TAG, "email ${if (email == null) "cleared" else "set"}")
    }

    companion object {
        private const val TAG = "IterableApi"
        private val sharedInstance by lazy { IterableApi() }

        @JvmStatic
        fun getInstance(): IterableApi = sharedInstance
    }
}
