/*
 * Completes a Google or Facebook login once the user accepts the terms, and sends the accepted
 * terms-of-use version from the current environment. That version is read from SessionManager when
 * the presenter is built and replaced through updateEnv. submit disables the view's buttons, then
 * takes the Google path if there is a Google response, otherwise the Facebook path. The nested
 * callbacks deliver the results: they post FacebookLoginEvent, re-enable the buttons on failure
 * and record analytics. detachView clears the nullable view, so callbacks that arrive afterwards
 * leave the UI alone.
 */
package app.onboarding

import api.AnalyticsTracker
import events.FacebookLoginEvent
import events.FacebookSignupEvent
import events.OpenUrlEvent
import app.prefs.AppPrefs
import app.prefs.StringResources
import session.SessionManager
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Env
import club.calravo.android.model.FacebookLoginResponse
import club.calravo.android.model.GoogleLoginResponse
import club.calravo.android.model.post.FacebookLoginBody
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class TermsPresenter(private var view: TermsView?,
                     private val googleResponse: GoogleLoginResponse?,
                     private val facebookToken: String?,
                     private val email: String?,
                     private val onboarding: Boolean) {

    companion object {

        /**
         * The saved language defaults to "en" and is lowercased into a lang query, so "DE" gives
         * "?lang=de". With no environment, nothing is posted.
         */
        fun openPrivacyPolicy() {
            val language = AppPrefs.language ?: "en"
            val env = SessionManager.getEnvironment() ?: return
            val url = env.URL_PRIVACY
            val urlWithLanguage = url + "?lang=" + language.toLowerCase(Locale.getDefault())
            EventBus.getDefault().post(OpenUrlEvent(urlWithLanguage))
        }

        fun openTermsOfUse() {
            val language = AppPrefs.language ?: "en"
            val env = SessionManager.getEnvironment() ?: return
            val url = env.URL_TERMS
            val urlWithLanguage = url + "?lang=" + language.toLowerCase(Locale.getDefault())
            EventBus.getDefault().post(OpenUrlEvent(urlWithLanguage))
        }
    }

    /**
     * Null while no environment is known, which makes submit re-enable the buttons instead of
     * logging in with Google.
     */
    private var termsOfUseVersion: Int?

    init {
        val env = SessionManager.getEnvironment()
        if (env == null) {
            // The session is expired when there is no environment.
            SessionManager.expireSession()
            termsOfUseVersion = null
        } else {
            termsOfUseVersion = env.TERMS_OF_USE_VERSION
        }
    }

    private fun loginWithGoogle(termsVersion: Int, response: GoogleLoginResponse) {
        Backend.updateAuthToken(termsVersion, response.userToken, GoogleLoginCallback(response))
    }

    private fun loginWithFacebook(facebookToken: String) {
        val body = FacebookLoginBody()
        body.facebookAccessToken = facebookToken
        body.email = email
        // On the Facebook path the version is sent even when it is null.
        body.acceptedTermsOfUseVersion = termsOfUseVersion
        Backend.loginWithFacebook(body, FacebookLoginCallback(facebookToken, this))
    }

    fun getView(): TermsView? {
        return view
    }

    fun submit() {
        view?.disableButtons()
        if (googleResponse != null) {
            val termsVersion = termsOfUseVersion
            if (termsVersion != null) {
                loginWithGoogle(termsVersion, googleResponse)
            } else {
                view?.enableButtons()
            }
        } else {
            if (facebookToken != null) {
                loginWithFacebook(facebookToken)
            }
        }
    }

    /**
     * After this, every view?. call does nothing.
     */
    fun detachView() {
        view = null
    }

    fun updateEnv(env: Env?) {
        // A null environment keeps the previous terms version.
        if (env == null) {
            return
        }
        termsOfUseVersion = env.TERMS_OF_USE_VERSION
    }

    fun openPrivacyPolicy() {
        Companion.openPrivacyPolicy()
    }

    fun openTermsOfUse() {
        Companion.openTermsOfUse()
    }

    /**
     * Posts the same FacebookLoginEvent with the Google user token on both success and failure, so
     * the flow goes on either way.
     */
    class GoogleLoginCallback internal constructor(private val response: GoogleLoginResponse) : Backend.SuccessCallback {

        override fun onSuccess(userError: String?) {
            EventBus.getDefault().post(FacebookLoginEvent(response.userToken,
                    response.newUser))
        }

        override fun onFailure(userError: String, technicalError: String?) {
            EventBus.getDefault().post(FacebookLoginEvent(response.userToken,
                    response.newUser))
        }
    }

    class FacebookLoginCallback internal constructor(private val facebookToken: String,
                                                     private val presenter: TermsPresenter) : Backend.FacebookLoginCallback2 {

        /**
         * Re-enables the buttons, shows the user error and tracks the technical error when there
         * is one, otherwise the user error.
         */
        override fun onFailure(userError: String, technicalError: String?) {
            presenter.getView()?.enableButtons()
            presenter.getView()?.showAlertDialog(StringResources.getString(R.string.oops), userError)
            AnalyticsTracker.trackFailedRegister("facebook", technicalError ?: userError)
        }

        override fun onFacebookLoginLoaded(response: FacebookLoginResponse) {
            EventBus.getDefault().post(FacebookLoginEvent(response.userToken,
                    response.newUser))
            // newUser decides whether the login is counted as a sign-up or a plain login.
            if (response.newUser) {
                AnalyticsTracker.trackSignUp("facebook")
            } else {
                AnalyticsTracker.trackLogin("facebook")
            }
        }

        override fun onFacebookTokenError(userError: String?) {
            presenter.getView()?.enableButtons()
            // A token error expires the session as well as re-enabling the buttons.
            SessionManager.expireSession()
        }

        override fun onFacebookEmailError(userError: String?) {
            // An email error hands the Facebook token and the onboarding flag on through a
            // FacebookSignupEvent.
            EventBus.getDefault().post(FacebookSignupEvent(facebookToken,
                    presenter.onboarding))
            presenter.getView()?.enableButtons()
        }
    }
}
