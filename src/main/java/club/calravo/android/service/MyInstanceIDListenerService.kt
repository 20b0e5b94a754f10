package club.calravo.android.service

import app.prefs.AppPrefs
import club.calravo.android.backend.Backend
import club.calravo.android.model.post.AddDeviceTokenBody
import com.google.firebase.messaging.FirebaseMessagingService
import io.intercom.android.sdk.push.IntercomPushClient

/**
 * Firebase Cloud Messaging Listener Service
 * 
 * Handles FCM token updates and sends the token to:
 * 1. Intercom (for push notifications)
 * 2. Our backend (for server-side notifications)
 */
class MyInstanceIDListenerService : FirebaseMessagingService() {

    companion object {}

    override fun onNewToken(token: String) {
        val perfs = AppPrefs
        perfs.setFcmToken(token)
        // Reset before any upload so a skipped or failed registration leaves the new token marked
        // unsent.
        perfs.setFcmTokenSent(false)

        // Whenever the token is updated, we need to tell Intercom about it.
        val intercomPushClient = IntercomPushClient()
        intercomPushClient.sendTokenToIntercom(application, token)

        // If the user is logged in, send the token to our backend too.
        if (perfs.getToken() != null) {
            val body = AddDeviceTokenBody()
            body.deviceToken = token
            body.deviceTokenType = "firebase_android"

            Backend.addDeviceToken(body, TokenBackendCallback())
        }
    }

    /**
     * Callback for backend token registration
     */
    class TokenBackendCallback : Backend.SuccessCallback {
        override fun onSuccess(status: String?) {
            // Mark token as successfully registered with our backend
            AppPrefs.setFcmTokenSent(true)
        }

        override fun onFailure(title: String, message: String?) {
            // Silently fail
        }
    }
}
