/*
 * Shows a choice between signing up and logging in, with a title picked by an "onboarding" flag.
 * newInstance stores the flag in the arguments, onCreateView reads it back, and onViewCreated then
 * uses it for the title. Each button posts a SignupEvent or LoginEvent carrying that flag on the
 * default EventBus. The binding exists only between onCreateView and onDestroyView.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import api.AnalyticsTracker
import events.LoginEvent
import events.SignupEvent
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.LoginSelectBinding
import club.calravo.android.R
import org.greenrobot.eventbus.EventBus

class OnboardingFragment : HomeFragment() {

    private var _binding: LoginSelectBinding? = null

    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Stays false when there are no arguments or no "onboarding" key, so the login intro title is
     * shown.
     */
    private var isOnboarding: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LoginSelectBinding.inflate(inflater, container, false)
        val args = arguments
        if (args != null) {
            if (requireArguments().containsKey("onboarding")) {
                isOnboarding = requireArguments().getBoolean("onboarding")
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old view hierarchy be released while the fragment instance
        // is kept.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.trackEmailSignupStarted()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsetsListener(binding.statusBarMargin)
        binding.titleText.setText(StringResources.getString(if (isOnboarding) {
            R.string.fragment_onboarding_lastpage_title
        } else {
            R.string.fragment_login_intro_title
        }))
        binding.signupButton.setText(StringResources.getString(R.string.fragment_login_select_button_signup))
        // The flag is read when the button is clicked, after onCreateView has set it.
        binding.signupButton.setOnClickListener { EventBus.getDefault().post(SignupEvent(isOnboarding)) }
        binding.loginButton.setText(StringResources.getString(R.string.fragment_login_select_button_login))
        binding.loginButton.setOnClickListener { EventBus.getDefault().post(LoginEvent(isOnboarding)) }
        binding.backButton.setOnClickListener { activity?.onBackPressed() }
    }

    companion object {
        fun newInstance(onboarding: Boolean) = OnboardingFragment().apply {
            arguments = Bundle().apply {
                putBoolean("onboarding", onboarding)
            }
        }
    }

}
