/*
 * Backend callback for mute-notification requests that refreshes the session profile on success
 * and ignores failures.
 */
package app.checkout

import session.SessionManager
import club.calravo.android.backend.Backend

internal class MuteRequestCallback : Backend.SuccessCallback {

    override fun onSuccess(message: String?) {
        SessionManager.refreshProfile()

    }

    override fun onFailure(userError: String, message: String?) {


    }
}
