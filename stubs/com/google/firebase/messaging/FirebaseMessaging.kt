// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging). There is no push
// service here; as the service does, it hands out one token per installation, made on the first
// request and kept in the app's own private storage until the app's data is cleared.
package com.google.firebase.messaging

import android.app.ActivityThread
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    /** The installation's token (the real SDK finds the app through FirebaseApp; here, the running app). */
    fun getToken(): Task<String?> {
        val prefs = ActivityThread.currentApplication().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
        val token = prefs.getString("token", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
        return Tasks.forResult(token)
    }

    companion object {
        private val sharedInstance by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = sharedInstance
    }
}
