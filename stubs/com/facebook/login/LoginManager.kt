// Stand-in for the Facebook SDK's LoginManager (see ../FacebookException.kt). The login screen it
// opens finds no Facebook account here, so it comes back cancelled: the fragment gets a
// RESULT_CANCELED for the login request code, and the callback registered for it hears onCancel.
package com.facebook.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginManager private constructor() {

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManagerImpl).registerCallback(LOGIN_REQUEST_CODE) { resultCode, _ ->
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel()
            } else {
                callback.onError(FacebookException("No Facebook login result"))
            }
        }
    }

    fun logInWithReadPermissions(fragment: Fragment, permissions: Collection<String>) {
        Handler(Looper.getMainLooper()).post {
            @Suppress("DEPRECATION")
            fragment.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null)
        }
    }

    /** There is never a Facebook session to end here. */
    fun logOut() {}

    companion object {
        private const val LOGIN_REQUEST_CODE = 64206
        private val sharedInstance by lazy { LoginManager() }

        @JvmStatic
        fun getInstance(): LoginManager = sharedInstance
    }
}
