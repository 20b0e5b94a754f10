/*
 * Shows the login intro screen and passes each login choice on to a LoginPresenter2. A Facebook
 * CallbackManager is created in onCreate and gets activity results through onActivityResult. The
 * presenter is built in onCreateView with the onboarding flag and is dropped in onDestroyView.
 * Google sign-in and password results arrive as EventBus events while the fragment is started.
 * Each path ends in a presenter call, except Google, which LoginActivity starts.
 */
package onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.AnalyticsTracker
import app.dialogs.setHidden
import app.dialogs.setVisible
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.LoginIntroBinding
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import club.calravo.android.R
import club.calravo.android.ui.LoginActivity
import com.facebook.FacebookException
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import events.GooglePasswordLoginEvent
import events.GoogleSignInEvent
import events.PermissionsGrantedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LoginIntroFragment : HomeFragment(), LoginView2 {
    private var binding: LoginIntroBinding? = null
    /**
     * Throws when presenter2 is null, so Facebook callbacks and bus events only work between
     * onCreateView and onDestroyView.
     */
    private val presenter: LoginPresenter2
        get() = presenter2!!

    private val binding2: LoginIntroBinding
        get() = binding!!
    private var presenter2: LoginPresenter2? = null
    private var callbackManager: CallbackManager? = null
    private var onboarding = false

    /**
     * Only the Facebook and email buttons are switched; the Google button keeps its state.
     */
    override fun setButtonsEnabled(enabled: Boolean) {
        binding2.facebookButton.isEnabled = enabled
        binding2.emailButton.isEnabled = enabled
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Without this forwarding the callback registered in onCreate never receives the Facebook
        // login result.
        callbackManager?.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // There is one manager per fragment instance, created before any click can start a
        // Facebook login.
        callbackManager = CallbackManager.Factory.create()
        // Receives all facebook login callbacks and forwards them to the LoginPresenter.
        LoginManager.getInstance().registerCallback(callbackManager!!, object : FacebookCallback<LoginResult> {
            override fun onError(exception: FacebookException) {
                presenter.onFacebookLoginError(exception)
            }

            override fun onSuccess(loginResult: LoginResult) {
                presenter.onFacebookLoginSuccess(loginResult)
            }

            override fun onCancel() {
                presenter.onFacebookLoginCancel()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoginIntroBinding.inflate(inflater, container, false)
        // Read whether the login page is shown as part of the onboarding flow.
        if (arguments != null && requireArguments().containsKey("onboarding")) onboarding = requireArguments().getBoolean("onboarding")
        // A new presenter is made for each view, so it never outlives the binding it drives.
        presenter2 = LoginPresenter2(this, onboarding)
        val v = binding2.root
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is detached before the references are cleared.
        presenter.detachView()
        presenter2 = null
        binding = null
    }

    /**
     * Delivered only while registered on the bus, between onStart and onStop.
     */
    @Subscribe
    fun onGooglePasswordLoginEvent(event: GooglePasswordLoginEvent) {
        presenter.loginWithEmail(event.email, event.password)
    }

    @Subscribe
    fun onGoogleSignInEvent(event: GoogleSignInEvent) {
        presenter.loginWithGoogle(event.token)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so the two Google subscribers only hear events while
        // the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsetsListener(binding2.statusBarMargin)

        // Setup buttons and their click listeners.
        binding2.googleButton.text = StringResources.getStringByKey("login.continueWithGoogle")
        binding2.googleButton.setOnClickListener {
            // This cast requires the hosting activity to be a LoginActivity; any other host throws
            // ClassCastException.
            val activity: LoginActivity = getActivity() as LoginActivity
            activity.startGoogleSignIn()
        }

        binding2.facebookButton.text = StringResources.getString(R.string.fragment_login_intro_facebook)
        // Facebook opens up a Facebook dialog where the user enters his username and password.
        binding2.facebookButton.setOnClickListener {
            AnalyticsTracker.logSignupMethod("facebook")
            // Asks for the public_profile and email permissions; the outcome comes back through
            // onActivityResult to callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        }

        binding2.emailButton.text = StringResources.getString(R.string.fragment_login_intro_email)
        // Opens the login dialog where the user can enter all his information
        binding2.emailButton.setOnClickListener {
            presenter.onEmailLoginClick()
        }

        // Back Button
        val backButton: View = binding2.backButton
        backButton.setHidden(onboarding)
        binding2.backButton.setOnClickListener {
            activity?.onBackPressed()
        }
        val skipText: TextView = binding2.skipText
        skipText.setVisible(onboarding)
        skipText.setText(StringResources.getString(R.string.fragment_onboarding_lastpage_skip))
        skipText.setOnClickListener {
            // During onboarding, skipping posts PermissionsGrantedEvent; otherwise it acts like
            // the back button.
            if (onboarding) {
                EventBus.getDefault().post(PermissionsGrantedEvent())
            } else {
                activity?.onBackPressed()
            }
        }
    }

    companion object {
        /**
         * The flag is stored in the arguments because the fragment framework restores these when
         * it recreates the fragment, and onCreateView reads them.
         */
        fun newInstance(onboarding: Boolean): LoginIntroFragment {
            val instance: LoginIntroFragment = LoginIntroFragment()
            val args = Bundle()
            args.putBoolean("onboarding", onboarding)
            instance.arguments = args
            return instance
        }
    }
}
