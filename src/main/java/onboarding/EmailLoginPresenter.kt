/*
 * Runs the email sign-in screen. It builds a LoginBody from the email and password, sends it
 * through Backend, and reports the result back to an OnboardingNavigator view. The view's shade is
 * hidden while each request runs and shown again in every callback. A successful login posts the
 * user token on the default EventBus as a FacebookLoginEvent and then calls the view's postEvent.
 * An email starting with a dot takes a separate dev-environment login instead. detachView clears
 * the view, and every view call uses a safe call, so a callback that arrives late just skips the
 * UI work.
 */
package onboarding

import api.AnalyticsTracker
import app.prefs.AppPrefs
import app.prefs.StringResources
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Token
import club.calravo.android.model.post.LoginBody
import events.FacebookLoginEvent
import org.greenrobot.eventbus.EventBus

class EmailLoginPresenter(view: OnboardingNavigator?, private val onboarding: Boolean) {
    /**
     * The setter is private, so only detachView can change this from outside, and it only sets it
     * to null.
     */
    var view: OnboardingNavigator? = view
        private set

    /**
     * Logs in against the dev environment. If the login fails, the previous
     * environment is restored.
     */
    private fun loginAsDeveloper(username: String?, password: String?) {
        // The old environment is saved first so the failure callback can put it back.
        // Backend.initApis runs after each setCurrentEnv so the APIs pick up the environment that
        // was just selected.
        val oldEnv: String = AppPrefs.getCurrentEnv()
        AppPrefs.setCurrentEnv("dev")
        Backend.initApis()
        view?.hideShade()
        val params: LoginBody = LoginBody()
        params.email = username
        params.password = password
        Backend.login(params, object : Backend.TokenCallback {
            override fun onFailure(userError: String, logError: String?) {
                view?.showCenteredToast(userError)
                view?.showShade()
                // Set current url back to what it was before.
                AppPrefs.setCurrentEnv(oldEnv)
                Backend.initApis()
            }

            // On success nothing restores the old environment, so the dev environment stays
            // selected.
            override fun onTokenLoaded(token: Token?) {
                EventBus.getDefault().post(FacebookLoginEvent(token!!.userToken, false))
                view?.showShade()
                view?.postEvent()
            }
        })
    }

    fun onStartLoading() {
        view?.navigateBack()
    }

    fun detachView() {
        view = null
    }

    fun onViewResumed() {
        view?.showEmailLogin()
    }

    /**
     * Login
     */
    fun login(email: String, password: String) { // A leading dot logs in against the dev environment.
        if (email.startsWith(".")) {
            // Only the first character is removed.
            val validUsername: String = email.substring(1, email.length)
            loginAsDeveloper(validUsername, password)
            return
        }
        view?.hideShade()

        // Check whether the email and the password are correct.
        val params: LoginBody = LoginBody()
        params.email = email
        params.password = password
        Backend.login(params, object : Backend.TokenCallback {
            override fun onFailure(userError: String, logError: String?) {
                view?.showAlertDialog(StringResources.getStringByKey("common.oops"), userError)
                view?.showShade()
                // The log detail is used when present; otherwise the message shown to the user is
                // tracked.
                AnalyticsTracker.trackFailedLogin("email", logError ?: userError)
            }

            override fun onTokenLoaded(token: Token?) {
                EventBus.getDefault().post(FacebookLoginEvent(token!!.userToken, false))
                AnalyticsTracker.trackLogin("email")
                view?.showShade()
                view?.postEvent()
            }
        })
    }

    /**
     * Password Resets
     */
    fun resetPassword(email: String) { // Check for email validity.
        // Only the presence of "@" is checked. "a@" passes, while "name" gets the toast and no
        // request is sent.
        if (email.isNullOrEmpty() || !email.contains("@")) {
            view?.showCenteredToast(StringResources.getStringByKey("login.resetPassword.oops.pleaseEnterYourEmail"))
            return
        }
        view?.hideShade()
        // The view's postEvent runs as soon as the request starts, before any reply arrives.
        view?.postEvent()
        Backend.sendLoginEmail(email, object : Backend.SuccessCallback {
            override fun onSuccess(message: String?) {
                view?.showAlertDialog(StringResources.getString(R.string.fragment_login_dialog_password_change_title), StringResources.getString(R.string.fragment_login_dialog_password_change))
                // The view goes back only on success; on failure the user stays on the screen to
                // try again.
                view?.navigateBack()
                view?.showShade()
            }

            override fun onFailure(userError: String, logError: String?) {
                view?.showAlertDialog(StringResources.getString(R.string.oops), userError)
                view?.showShade()
            }
        })
    }
}
