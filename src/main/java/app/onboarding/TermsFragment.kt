/*
 * Shows the terms and privacy agreement that must be accepted before a Google or Facebook sign-in
 * completes. The factory methods put the login data into the arguments, and onCreateView reads it
 * back to build a TermsPresenter, or leaves the screen when there is none. Agree calls
 * presenter.submit, and the presenter switches the buttons on and off through the TermsView
 * methods. Between onStart and onStop the fragment is registered on the default EventBus, so
 * environment updates reach the presenter. The info text holds two clickable phrases that open the
 * terms of use and the privacy policy.
 */
package app.onboarding

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.AnalyticsTracker
import events.EnvUpdatedEvent
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.TermsBinding
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.GoogleLoginResponse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TermsFragment : HomeFragment(), TermsView {

    companion object {

        /**
         * A Bundle cannot hold the response object, so it is stored as a JSON string made with
         * Backend's Gson and parsed again in onCreateView.
         */
        fun newGoogleInstance(googleLoginResponse: GoogleLoginResponse, email: String?, onboarding: Boolean): TermsFragment {
            val instance = TermsFragment()
            val arguments = Bundle()
            arguments.putString("google_response", Backend.createGson().toJson(googleLoginResponse))
            arguments.putString("email", email)
            arguments.putBoolean("onboarding", onboarding)
            instance.arguments = arguments
            return instance
        }

        /**
         * Uses the same keys as the Google variant except for fb_token, so a fragment made here
         * has no google_response.
         */
        fun newFacebookInstance(facebookToken: String, email: String?, onboarding: Boolean): TermsFragment {
            val instance = TermsFragment()
            val arguments = Bundle()
            arguments.putString("fb_token", facebookToken)
            arguments.putString("email", email)
            arguments.putBoolean("onboarding", onboarding)
            instance.arguments = arguments
            return instance
        }
    }

    private var _binding: TermsBinding? = null
    private val binding: TermsBinding
        get() = _binding!!

    /**
     * Stays null when onCreateView found no login data, which is why onDestroyView and
     * onEnvUpdatedEvent use safe calls.
     */
    private var _presenter: TermsPresenter? = null
    private val presenter: TermsPresenter
        get() = _presenter!!

    override fun enableButtons() {
        binding.agreeButton.isEnabled = true
        binding.cancelButton.isEnabled = true
    }

    override fun disableButtons() {
        binding.agreeButton.isEnabled = false
        binding.cancelButton.isEnabled = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = TermsBinding.inflate(inflater, container, false)
        val arguments = arguments
        val googleResponse: GoogleLoginResponse?
        val facebookToken: String?
        val email: String?
        val onboarding: Boolean
        // With no arguments at all the screen is treated as having no login, and onboarding
        // defaults to true.
        if (arguments != null) {
            val googleResponseJson = arguments.getString("google_response")
            googleResponse = if (googleResponseJson != null) {
                Backend.createGson().fromJson(googleResponseJson, GoogleLoginResponse::class.java)
            } else {
                null
            }
            facebookToken = arguments.getString("fb_token")
            email = arguments.getString("email")
            // getBoolean gives false when the key is absent.
            onboarding = arguments.getBoolean("onboarding")
        } else {
            googleResponse = null
            facebookToken = null
            email = null
            onboarding = true
        }
        // Nothing to accept the terms for without a Google or Facebook login
        if (facebookToken == null && googleResponse == null) {
            // The binding is still inflated and returned below, because onCreateView must hand
            // back a view even while the screen is leaving.
            popBackStack()
        } else {
            _presenter = TermsPresenter(this, googleResponse, facebookToken, email, onboarding)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _presenter?.detachView()
        _presenter = null
        _binding = null
    }

    /**
     * EventBus only calls this while the fragment is registered, between onStart and onStop. It
     * passes the new environment on so that submit uses the current terms version.
     */
    @Subscribe
    fun onEnvUpdatedEvent(event: EnvUpdatedEvent) {
        _presenter?.updateEnv(event.env)
    }

    override fun onStart() {
        super.onStart()
        // register here and unregister in onStop keep the subscription paired with the started
        // state. Every start is tracked as a terms view.
        EventBus.getDefault().register(this)
        AnalyticsTracker.trackFacebookTermsShown()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsetsListener(binding.statusBarMargin)
        binding.titleText.text = StringResources.getString(R.string.fragment_terms_title)
        val termsText = StringResources.getString(R.string.fragment_terms_terms)
        val privacyText = StringResources.getString(R.string.fragment_terms_privacy)
        val infoText = StringResources.getString(R.string.fragment_terms_text)
        // The placeholders "#(termsOfUse)" and "#(privacyPolicy)" are replaced with the localized
        // phrases, and the span positions below are then taken from this replaced text.
        val infoStringSpannable = infoText.replace("#(termsOfUse)", termsText).replace("#(privacyPolicy)", privacyText)
        val infoSpannableStringBuilder = SpannableStringBuilder(infoStringSpannable)
        // Make the terms and privacy phrases inside the text clickable
        infoSpannableStringBuilder.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        presenter.openTermsOfUse()
                    }
                },
                infoStringSpannable.indexOf(termsText),
                infoStringSpannable.indexOf(termsText) + termsText.length, 0)
        infoSpannableStringBuilder.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        presenter.openPrivacyPolicy()
                    }
                },
                infoStringSpannable.indexOf(privacyText),
                infoStringSpannable.indexOf(privacyText) + privacyText.length, 0)
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans.
        binding.infoText.movementMethod = LinkMovementMethod.getInstance()
        binding.infoText.setText(infoSpannableStringBuilder, TextView.BufferType.SPANNABLE)
        binding.agreeButton.text = StringResources.getString(R.string.fragment_terms_agree)
        binding.agreeButton.setOnClickListener { presenter.submit() }
        binding.cancelButton.text = StringResources.getString(R.string.fragment_terms_cancel)
        // Cancel and the back button both act as a system back press.
        binding.cancelButton.setOnClickListener { requireActivity().onBackPressed() }
        binding.backButton.setOnClickListener { requireActivity().onBackPressed() }
    }
}
