package app.ui

import android.content.Intent
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.ApiException
import events.GooglePasswordLoginEvent
import events.GoogleSignInEvent
import org.greenrobot.eventbus.EventBus

/**
 * Base of the intro and login activities: registers them on the event bus while started and runs
 * the Google sign-in. A chosen Google account is posted as GoogleSignInEvent with its ID token, a
 * saved password as GooglePasswordLoginEvent; a cancelled or failed sign-in posts nothing. Links
 * (terms, privacy) open as BaseActivity opens them.
 */
open class GoogleSignInActivity : BaseActivity() {

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    fun startGoogleSignIn() {
        val request = BeginSignInRequest.builder()
            .setPasswordRequestOptions(
                BeginSignInRequest.PasswordRequestOptions.builder().setSupported(true).build()
            )
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId("YOUR_SERVER_CLIENT_ID")
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            )
            .build()
        Identity.getSignInClient(this).beginSignIn(request)
            .addOnSuccessListener(this) { result ->
                startIntentSenderForResult(result.pendingIntent.intentSender, REQUEST_GOOGLE_SIGN_IN, null, 0, 0, 0)
            }
            .addOnFailureListener(this) { e ->
                e.printStackTrace()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_GOOGLE_SIGN_IN) return
        try {
            val credential = Identity.getSignInClient(this).getSignInCredentialFromIntent(data)
            val token = credential.googleIdToken
            val password = credential.password
            if (token != null) {
                EventBus.getDefault().post(GoogleSignInEvent(token))
            } else if (password != null) {
                EventBus.getDefault().post(GooglePasswordLoginEvent(credential.id, password))
            }
        } catch (e: ApiException) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val REQUEST_GOOGLE_SIGN_IN = 9001
    }
}
