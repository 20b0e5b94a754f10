// Stand-in for Firebase Crashlytics (firebase-crashlytics): crash reporting is a host that cannot be
// reached here, so recorded exceptions are written to the log only.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        Log.w("FirebaseCrashlytics", "recorded exception", throwable)
    }

    companion object {
        private val sharedInstance by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = sharedInstance
    }
}
