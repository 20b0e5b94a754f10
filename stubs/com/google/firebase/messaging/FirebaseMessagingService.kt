// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging): push is a
// host that cannot run here, so nothing delivers messages or tokens; the app's subclasses keep
// their overrides and can be driven directly.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    /** Called for each push message received. */
    open fun onMessageReceived(message: RemoteMessage) {}

    /** Called when the device's push token changes. */
    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
