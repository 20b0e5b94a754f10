/*
 * Submits email credentials for a LoginView. It validates input through the view, sends a
 * LoginBody to Backend.register, and reports the result to the view, to analytics and to the
 * EventBus. The view reference is nullable and cleared by detachView, so callbacks go through the
 * view getter and skip UI work once the view is detached.
 */
package onboarding

import api.AnalyticsTracker
import events.FacebookLoginEvent
import app.prefs.StringResources
import session.SessionManager
import club.calravo.android.backend.Backend
import club.calravo.android.model.RegisterResponse
import club.calravo.android.model.post.LoginBody
import org.greenrobot.eventbus.EventBus

class LoginPresenter(private var mView: LoginView?) {
    val view: LoginView?
        get() {
            return mView
        }

    fun detachView() {
        mView = null
    }

    fun clearSession() {
        SessionManager.expireSession()
    }

    fun login(email: String, password: String) {
        // With no view attached nothing happens at all, because the safe call also skips
        // showValidationError.
        if (mView == null || !mView!!.hasValidInput()) {
            mView?.showValidationError()
        } else {
            mView?.showLoading()
            val loginBody = LoginBody()
            loginBody.email = email
            loginBody.password = password
            Backend.register(
                loginBody,
                object : Backend.RegisterCallback2 {
                    override fun onRegistered(registerResponse: RegisterResponse) {
                        AnalyticsTracker.trackSignUp("email")
                        // Success is broadcast on the default EventBus as a FacebookLoginEvent
                        // carrying the returned token and true.
                        EventBus.getDefault().post(
                            FacebookLoginEvent(
                                registerResponse.userToken!!,
                                true
                            )
                        )
                        view?.showShortToast(registerResponse.message)
                        view?.postEvent()
                    }

                    override fun onFailure(errorMessage: String, error: String?) {
                        // The analytics reason uses the detailed error and falls back to
                        // errorMessage when that error is null.
                        AnalyticsTracker.trackFailedRegister("email", error ?: errorMessage)
                        view?.showAlertDialog(
                            StringResources.getStringByKey("common.oops"),
                            errorMessage
                        )
                        view?.detachView()
                    }
                }
            )
        }
    }

    fun resetSession() {
        SessionManager.expireSession()
    }

    companion object {
    }
}
