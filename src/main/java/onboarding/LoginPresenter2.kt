/*
 * Handles the login page's choices: email, Facebook and Google. Each backend login first disables
 * the view's buttons, and every backend callback enables them again. Errors are then shown in an
 * alert dialog. Otherwise the next step goes out on the EventBus: a FacebookLoginEvent with the
 * token and a new-user flag once logged in, a NavigateTermsEvent when terms must be accepted, a
 * FacebookSignupEvent when no email is available, and an EmailLoginEvent to open the email screen.
 * The onboarding flag from the constructor goes into those events so receivers know which flow
 * started them. AnalyticsTracker records the method chosen, success as signup or login, and
 * failure.
 */
package onboarding

import api.AnalyticsTracker
import app.prefs.StringResources
import com.facebook.login.LoginResult
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.FacebookLoginResponse
import club.calravo.android.model.GoogleLoginResponse
import club.calravo.android.model.Token
import club.calravo.android.model.post.FacebookLoginBody
import club.calravo.android.model.post.GoogleLoginBody
import club.calravo.android.model.post.LoginBody
import com.facebook.FacebookException
import events.EmailLoginEvent
import events.FacebookLoginEvent
import events.FacebookSignupEvent
import events.NavigateTermsEvent
import org.greenrobot.eventbus.EventBus

class LoginPresenter2(view: LoginView2?, onboarding: Boolean) {
    var view: LoginView2? = view
        private set

    /**
     * Keep track of whether we're currently showing the onboarding pages or
     * if we're just opening the LoginActivity to log in.
     */
    private val onboarding: Boolean

    /**
     * Every construction records one trackSignupMethodSelected event, so recreating the presenter
     * counts again.
     */
    init {
        this.onboarding = onboarding
        AnalyticsTracker.trackSignupMethodSelected()
    }

    fun detachView() {
        view = null
    }

    /**
     * Action Handlers
     */
    fun onEmailLoginClick() {
        AnalyticsTracker.logSignupMethod("email")
        // No backend call happens here; whoever receives EmailLoginEvent opens the email login.
        EventBus.getDefault().post(EmailLoginEvent(onboarding))
    }

    fun onFacebookLoginSuccess(loginResult: LoginResult) {
        view?.setButtonsEnabled(false)
        // Captured by the callbacks below, which hand it on when the backend needs terms accepted
        // or an email entered.
        val facebookAccessToken = loginResult.accessToken.token
        // Try logging the user in using only his facebook account.
        val params: FacebookLoginBody = FacebookLoginBody()
        params.facebookAccessToken = facebookAccessToken
        Backend.loginWithFacebook(params, object : Backend.FacebookLoginCallback2 {
            override fun onFailure(userError: String, logError: String?) {
                view?.setButtonsEnabled(true)
                view?.showAlertDialog(StringResources.getString(R.string.oops), userError)
                AnalyticsTracker.trackFailedRegister("facebook", logError)
            }

            override fun onFacebookLoginLoaded(response: FacebookLoginResponse) {
                view?.setButtonsEnabled(true)
                // The login was successful => log the user in.
                EventBus.getDefault().post(FacebookLoginEvent(response.userToken, response.newUser))
                if (response.newUser) {
                    AnalyticsTracker.trackSignUp("facebook")
                } else {
                    AnalyticsTracker.trackLogin("facebook")
                }
            }

            override fun onFacebookTokenError(email: String?) {
                view?.setButtonsEnabled(true)
                // The login is not finished yet; let the user complete the registration first.
                EventBus.getDefault().post(NavigateTermsEvent(facebookAccessToken, null, null, onboarding))
            }

            override fun onFacebookEmailError(email: String?) { // Facebook account does not provide an email address, so ask the user to enter one.
                view?.setButtonsEnabled(true)
                EventBus.getDefault().post(FacebookSignupEvent(facebookAccessToken, onboarding))
            }
        })
    }

    fun onFacebookLoginCancel() {
    }

    fun onFacebookLoginError(exception: FacebookException) {
        // Buttons are not touched because this path never disabled them.
        view?.showAlertDialog(StringResources.getString(R.string.oops), exception.localizedMessage)
        AnalyticsTracker.trackFailedRegister("facebook", exception.message)
    }

    fun loginWithEmail(email: String, password: String) {
        view?.setButtonsEnabled(false)
        // Try to Login using the e-mail and the password.
        val params: LoginBody = LoginBody()
        params.email = email
        params.password = password
        Backend.login(params, object : Backend.TokenCallback {
            override fun onFailure(userError: String, logError: String?) {
                view?.showAlertDialog(StringResources.getStringByKey("common.oops"), userError)
                view?.setButtonsEnabled(true)
                // The "email_google" label keeps these events apart from EmailLoginPresenter's
                // "email" ones.
                AnalyticsTracker.trackFailedLogin("email_google", logError ?: userError)
            }

            override fun onTokenLoaded(token: Token?) {
                // Unlike EmailLoginPresenter, nothing on the view changes here apart from enabling
                // the buttons again; the event alone carries the login forward.
                EventBus.getDefault().post(FacebookLoginEvent(token!!.userToken, false))
                AnalyticsTracker.trackLogin("email_google")
                view?.setButtonsEnabled(true)
            }
        })
    }

    fun loginWithGoogle(token: String) {
        view?.setButtonsEnabled(false)
        val params: GoogleLoginBody = GoogleLoginBody(token)
        Backend.loginWithGoogle(params, object : Backend.GoogleLoginCallback2 {
            override fun onGoogleLoginLoaded(response: GoogleLoginResponse) {
                view?.setButtonsEnabled(true)
                // Analytics run before the terms check, so a new user who still has to accept
                // terms is already counted as a signup.
                if (response.newUser) {
                    AnalyticsTracker.trackSignUp("google")
                } else {
                    AnalyticsTracker.trackLogin("google")
                }
                // The user still has to accept the terms of use before the login can finish.
                if (response.needsToAcceptTermsOfUse) {
                    // The whole Google response is passed on instead of just the token, and no
                    // FacebookLoginEvent is posted on this branch.
                    EventBus.getDefault().post(NavigateTermsEvent(null, response, null, onboarding))
                } else {
                    // The login was successful => log the user in.
                    EventBus.getDefault().post(FacebookLoginEvent(response.userToken, response.newUser))
                }
            }

            override fun onFailure(userError: String, logError: String?) {
                view?.setButtonsEnabled(true)
                view?.showAlertDialog(StringResources.getString(R.string.oops), userError)
                // Recorded as a failed registration whether or not the account already existed,
                // the same as on the Facebook path.
                AnalyticsTracker.trackFailedRegister("google", logError)
            }
        })
    }
}
