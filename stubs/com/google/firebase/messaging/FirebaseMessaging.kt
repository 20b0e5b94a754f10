// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging). There is no push
// service here, so the token request fails the way it does on a device without one.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class FirebaseMessaging private constructor() {

    /** A task that fails with SERVICE_NOT_AVAILABLE: no push service can issue a token here. */
    fun getToken(): Task<String?> = Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        private val sharedInstance by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = sharedInstance
    }
}
