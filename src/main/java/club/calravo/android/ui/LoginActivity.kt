/*
 * Hosts the login flow as a stack of fragments in contentFrame, starting from LoginIntroFragment
 * and growing through addFragment as EventBus events arrive. On a FacebookLoginEvent it stores the
 * token, writes it into the launching intent as a RESULT_OK result, and finishes either at once or
 * after PermissionsGrantedEvent once PermissionsFragment has run. A caller that started it for a
 * result thus receives the token in the "token" extra, and the same extra tells onBackPressed that
 * login has finished.
 */
package club.calravo.android.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.ui.GoogleSignInActivity
import club.calravo.android.R
import app.ui.binding.ActivityLoginBinding
import events.EmailLoginEvent
import events.FacebookLoginEvent
import events.FacebookSignupEvent
import events.HideKeyboardEvent
import events.LoginEvent
import events.NavigateTermsEvent
import events.PermissionsGrantedEvent
import events.SignupEvent
import onboarding.FacebookLoginFragment
import onboarding.LoginFragment
import onboarding.LoginIntroFragment
import onboarding.OnboardingFragment
import onboarding.PermissionsFragment
import onboarding.SignUpFragment
import app.prefs.AppPrefs
import app.onboarding.TermsFragment
import org.greenrobot.eventbus.Subscribe
import app.dialogs.LocationPermissions

class LoginActivity : GoogleSignInActivity() {
    private lateinit var binding: ActivityLoginBinding

    @Subscribe
    fun onNavigateToSignupEvent(event: SignupEvent) {
        addFragment(SignUpFragment.newInstance(event.onboarding, null), "LoginFragment")
    }

    @Subscribe
    fun onNavigateTermsEvent(event: NavigateTermsEvent) {
        if (event.facebookToken == null && event.googleLoginResponse == null) {
            return
        }
        addFragment(
            if (event.facebookToken != null) TermsFragment.newFacebookInstance(
                event.facebookToken,
                event.email, event.onboarding
            ) else TermsFragment.newGoogleInstance(
                event.googleLoginResponse!!,
                event.email, event.onboarding
            ), "TermsFragment"
        )
    }

    @Subscribe
    fun onNavigateFacebookEmailEvent(event: FacebookSignupEvent) {
        addFragment(
            FacebookLoginFragment.newInstance(event.token, event.onboarding),
            "FacebookEmailFragment"
        )
    }

    private fun setTokenResult(token: String) {
        // Reuses the launching intent instead of a new one, so the extra also becomes visible to
        // onBackPressed through intent.hasExtra.
        val result = intent.apply { putExtra("token", token) }
        setResult(Activity.RESULT_OK, result)
    }

    @Subscribe
    fun onLoggedInEvent(event: FacebookLoginEvent) {
        val prefs = AppPrefs
        prefs.token = event.token
        // The result is set before either finishing path, so both return the token to the caller.
        setTokenResult(event.token)

        // The flag is only ever set here, never cleared, so a returning user keeps whatever value
        // was stored before.
        if (event.isNewUser) {
            prefs.setNewUser(true)
        }

        if (!LocationPermissions.hasLocationPermissions(this@LoginActivity)) {
            addFragment(PermissionsFragment.newInstance(true), "PermissionsFragment")
        } else {
            finish()
        }
    }

    @Subscribe
    fun onNavigateToLoginEvent(event: LoginEvent) {
        addFragment(LoginFragment.newInstance(event.onboarding), "LoginFragment")
    }

    @Subscribe
    fun onNavigateToLoginSelectEvent(event: EmailLoginEvent) {
        addFragment(
            OnboardingFragment.newInstance(event.onboarding),
            "LoginSelectFragment"
        )
    }

    private fun addFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.commit {
            setCustomAnimations(
                R.anim.slide_in,
                0,
                0,
                R.anim.slide_out
            )
            add(R.id.contentFrame, fragment, tag)
            addToBackStack(tag)
        }
    }

    override fun onBackPressed() {
        // After login the token extra exists, so Back ends the activity with the OK result already
        // set instead of popping PermissionsFragment; before login Back pops fragments, and with
        // an empty stack closes the activity.
        if (intent.hasExtra("token")) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe
    fun onHideKeyboardEvent(event: HideKeyboardEvent) {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(binding.contentFrame.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.hide()

        // After recreation the fragment manager restores the intro fragment by itself, so looking
        // it up by tag keeps a second copy from being added; a found instance is shown in case it
        // was hidden.
        val loginFragment = supportFragmentManager.findFragmentByTag("LoginIntroFragment")
        supportFragmentManager.commit {
            if (loginFragment == null) {
                add(R.id.contentFrame, LoginIntroFragment.newInstance(false), "LoginIntroFragment")
            } else {
                show(loginFragment)
            }
        }
    }

    @Subscribe
    fun onOnboardingFinishedEvent(event: PermissionsGrantedEvent) {
        // Reached after onLoggedInEvent showed PermissionsFragment; the token result was already
        // set there, so finishing returns it.
        finish()
    }
}
