// Stand-in for the Facebook SDK's CallbackManager (see FacebookException.kt): routes an activity
// result to the callback registered for its request code.
package com.facebook

import android.content.Intent

interface CallbackManager {

    /** True when the result belonged to a registered callback. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}

internal class CallbackManagerImpl : CallbackManager {

    private val handlers = HashMap<Int, (resultCode: Int, data: Intent?) -> Unit>()

    fun registerCallback(requestCode: Int, handler: (resultCode: Int, data: Intent?) -> Unit) {
        handlers[requestCode] = handler
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val handler = handlers[requestCode] ?: return false
        handler(resultCode, data)
        return true
    }
}
