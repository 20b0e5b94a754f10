// Stand-in for the Intercom SDK (io.intercom.android:intercom-sdk): a messaging host that cannot be
// reached here. Registering and logging out have no one to tell, and the messenger and help center
// have nothing to open.
package io.intercom.android.sdk

import android.util.Log
import io.intercom.android.sdk.identity.Registration

class Intercom private constructor() {

    fun setUserHash(userHash: String) {}

    fun registerIdentifiedUser(registration: Registration) {}

    fun displayMessenger() {
        Log.i(TAG, "messenger not available")
    }

    fun displayHelpCenter() {
        Log.i(TAG, "help center not available")
    }

    fun logout() {}

    companion object {
        private const val TAG = "Intercom"
        private val sharedClient by lazy { Intercom() }

        @JvmStatic
        fun client(): Intercom = sharedClient
    }
}
