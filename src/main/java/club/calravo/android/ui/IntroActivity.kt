/*
 * Hosts the first-run onboarding flow: a ViewPager2 of onboarding pages moved by a Next button and
 * page indicator, with sign-up, login, terms and permission screens stacked above it in
 * contentFrame. Each @Subscribe handler turns an EventBus event into a fragment pushed through
 * addFragment, which puts it on the back stack so Back can pop it again. A FacebookLoginEvent
 * stores the token, sets loggedIn and either shows PermissionsFragment or opens MainActivity at
 * once; a later PermissionsGrantedEvent also ends in navigateToMain. onBackPressed reads loggedIn,
 * the pager position and the back stack to choose between leaving, popping a fragment or paging
 * back.
 */
package club.calravo.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.viewpager2.widget.ViewPager2
import api.AnalyticsTracker
import app.ui.GoogleSignInActivity
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.post.LangBody
import app.ui.binding.IntroActivityBinding
import events.EmailLoginEvent
import events.FacebookLoginEvent
import events.FacebookSignupEvent
import events.HideKeyboardEvent
import events.InstallConversionEvent
import events.LoginEvent
import events.NavigateTermsEvent
import events.PermissionsGrantedEvent
import events.SignupEvent
import onboarding.FacebookLoginFragment
import onboarding.LoginFragment
import onboarding.OnboardingFragment
import onboarding.OnboardingPagerAdapter
import onboarding.PermissionsFragment
import onboarding.SignUpFragment
import app.prefs.AppPrefs
import session.SessionManager
import app.onboarding.TermsFragment
import org.greenrobot.eventbus.Subscribe
import app.dialogs.LocationPermissions
import app.dialogs.hide
import app.dialogs.show

class IntroActivity : GoogleSignInActivity() {
    private lateinit var binding: IntroActivityBinding

    private lateinit var adapter: OnboardingPagerAdapter

    /**
     * Set only in onLoggedInEvent; once true, Back opens MainActivity instead of popping fragments
     * or paging back.
     */
    private var loggedIn = false

    @Subscribe
    fun onNavigateToSignupEvent(event: SignupEvent): Unit {
        // The tag is the same one onNavigateToLoginEvent uses for LoginFragment; it names both the
        // fragment and its back stack entry.
        addFragment(SignUpFragment.newInstance(event.onboarding, null), "LoginFragment")
    }

    @Subscribe
    fun onNavigateTermsEvent(event: NavigateTermsEvent): Unit {
        // With neither a token nor a login response there is nothing to build TermsFragment from,
        // so the event is ignored.
        if (event.facebookToken == null && event.googleLoginResponse == null) {
            return
        }
        // The token takes precedence when both are set; the !! on googleLoginResponse cannot fail,
        // because the early return guarantees it is non-null whenever facebookToken is null.
        addFragment(
            if (event.facebookToken != null) TermsFragment.newFacebookInstance(
                event.facebookToken,
                event.email,
                event.onboarding
            ) else TermsFragment.newGoogleInstance(
                event.googleLoginResponse!!,
                event.email, event.onboarding
            ), "TermsFragment"
        )
    }

    @Subscribe
    fun onInstallConversionEvent(event: InstallConversionEvent) {
        throw NullPointerException()
    }

    @Subscribe
    fun onNavigateFacebookEmailEvent(event: FacebookSignupEvent) {
        addFragment(
            FacebookLoginFragment.newInstance(event.token, event.onboarding),
            "FacebookEmailFragment"
        )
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
            // Arguments are enter, exit, pop enter and pop exit: the new fragment slides in,
            // slides out when Back pops it, and the screen beneath gets no animation either way.
            setCustomAnimations(
                R.anim.slide_in,
                0,
                0,
                R.anim.slide_out
            )
            // add rather than replace keeps the pager and earlier fragments underneath, and
            // addToBackStack makes each push undoable by one Back press.
            add(R.id.contentFrame, fragment, tag)
            addToBackStack(tag)
        }
    }

    override fun onBackPressed() {
        // Order matters: after login, or on page 0, Back opens MainActivity even with fragments
        // stacked; otherwise a stacked fragment is popped, and only with an empty stack does the
        // pager step back. Example: on page 2 with no fragments, Back moves to page 1.
        if (loggedIn || binding.pager.currentItem == 0) {
            navigateToMain()
            return
        }
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            binding.pager.currentItem = binding.pager.currentItem - 1
        }
    }

    @Subscribe
    fun onLoggedInEvent(event: FacebookLoginEvent) {
        val prefs = AppPrefs
        prefs.token = event.token
        // Makes Back from PermissionsFragment go to MainActivity rather than pop back into the
        // login screens.
        loggedIn = true

        // Builds the request body from the saved language preference.
        val body = LangBody().also { it.language = prefs.language }
        Backend.setLanguage(body, AuthCallback())

        // If location permissions are not yet granted, PermissionsFragment is shown and its
        // PermissionsGrantedEvent later leads to main. Otherwise the activity goes to main at
        // once.
        if (!LocationPermissions.hasLocationPermissions(this@IntroActivity)) {
            addFragment(PermissionsFragment.newInstance(true), "PermissionsFragment")
        } else {
            navigateToMain()
        }
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes this activity, so Back from MainActivity does not return to onboarding.
        finish()
    }

    @Subscribe
    fun onOnboardingFinishedEvent(event: PermissionsGrantedEvent) {
        navigateToMain()
    }

    @Subscribe
    fun onHideKeyboardEvent(event: HideKeyboardEvent) {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // contentFrame only supplies the window token; flag 0 requests no special hide behaviour.
        manager.hideSoftInputFromWindow(binding.contentFrame.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = IntroActivityBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        //first run only
        AnalyticsTracker.trackOnboardingStart()

        supportActionBar?.hide()

        adapter = OnboardingPagerAdapter(this) //create each onboarding screen

        binding.pager.adapter = adapter
        binding.pager.offscreenPageLimit = 4 //keep all fragments alive

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Empty override; only page selection is acted on.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Page index 3 hides both the Next button and the indicator, every other page
                // shows them. Example: swiping from page 3 back to 2 brings them back.
                if (position == 3) {
                    binding.nextButton.hide()
                    binding.pageIndicator.hide()
                } else {
                    binding.nextButton.show()
                    binding.pageIndicator.show()
                }
            }
        })

        // Binds the indicator to the pager so it follows the current page.
        binding.pageIndicator.setViewPager(binding.pager)
        binding.nextButton.setOnClickListener {
            // Advances one page and stops at the last index, itemCount - 1; on that page the click
            // does nothing.
            if (binding.pager.currentItem < adapter.itemCount - 1) {
                binding.pager.currentItem = binding.pager.currentItem + 1
            }
        }
    }

    /**
     * Passed to setLanguage; both outcomes are ignored, so a failed language update never blocks
     * navigation.
     */
    private class AuthCallback : Backend.SuccessCallback {
        override fun onFailure(userError: String, message: String?) {
            //do nothing
        }

        override fun onSuccess(result: String?) {
            //do nothing
        }
    }

    public override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from other screens, not only on creation.
        SessionManager.checkSessionExpiry()
    }
}
