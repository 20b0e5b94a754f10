// Stand-in for the Iterable SDK's IterableFirebaseMessagingService (see IterableApi.kt). No push
// here comes from Iterable, so it handles none.
package com.iterable.iterableapi

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

class IterableFirebaseMessagingService {

    companion object {
        /** True when the message was Iterable's and has been shown; never, here. */
        @JvmStatic
        fun handleMessageReceived(context: Context, remoteMessage: RemoteMessage): Boolean = false

        /** Tells Iterable about a new push token; there is none to tell here. */
        @JvmStatic
        fun handleTokenRefresh() {}
    }
}
