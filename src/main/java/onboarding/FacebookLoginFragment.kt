/*
 * Collects an email address to finish a Facebook sign-in, then sends it with the Facebook access
 * token to the backend. newInstance packs the token and onboarding flag into arguments, and
 * onViewCreated reads them back. With no token the screen leaves at once; otherwise it wires the
 * back button, the email field and the continue button. The continue button stays disabled until
 * the text holds an "@" and is disabled again while a request runs; only the error callbacks turn
 * it back on. Results leave this screen as EventBus events, analytics calls and back-stack pops.
 */
package onboarding

import api.AnalyticsTracker
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.HomeFragment
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.FacebookLoginResponse
import club.calravo.android.model.post.FacebookLoginBody
import events.NavigateTermsEvent
import events.FacebookLoginEvent
import app.prefs.StringResources
import org.greenrobot.eventbus.EventBus
import app.ui.binding.FacebookEmailBinding

class FacebookLoginFragment : HomeFragment() {
    /**
     * Set in onCreateView; requireBinding throws until then.
     */
    private var binding: FacebookEmailBinding? = null
    /**
     * When true, a successful login pops two back-stack entries; when false, nothing is popped.
     */
    private var onboarding: Boolean = false
    /**
     * Stays null if the arguments lack "fb_token", which makes onViewCreated pop the screen.
     */
    private var facebookToken: String? = null

    companion object {
        /**
         * The argument keys written here must match the ones onViewCreated reads.
         */
        fun newInstance(facebookToken: String, onboarding: Boolean): FacebookLoginFragment {
            val fragment = FacebookLoginFragment()
            val bundle = Bundle()
            bundle.putString("fb_token", facebookToken)
            bundle.putBoolean("onboarding", onboarding)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FacebookEmailBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, whether or not a login succeeded.
        postEvent()
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.trackFacebookEmailSignup()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Each value is copied only when its key is present, so missing keys leave the defaults of
        // null and false.
        if (getArguments() != null) {
            if (requireArguments().containsKey("fb_token")) {
                facebookToken = requireArguments().getString("fb_token")
            }
            if (requireArguments().containsKey("onboarding")) {
                onboarding = requireArguments().getBoolean("onboarding")
            }
        }
        // Without a token there is nothing to send, so the screen removes itself and sets up no
        // listeners.
        if (facebookToken == null) {
            popBackStack()
        } else {
            applyInsetsListener(requireBinding().statusBarMargin)
            requireBinding().backButton.setOnClickListener(
                View.OnClickListener { v: View? ->
                    activity?.onBackPressed()
                },
            )
            requireBinding().instructionsText.setText(StringResources.getString(R.string.fragment_login_facebook_email))
            val editText = requireBinding().emailEditText
            editText.hint = StringResources.getString(R.string.fragment_login_edittext_email)
            requireBinding().emailEditText.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    // Enables continue only when the text contains "@": "a@b" enables it and "ab"
                    // does not. No other email check happens here.
                    override fun afterTextChanged(s: Editable) {
                        val currentText = s.toString()
                        requireBinding().continueButton.isEnabled =
                            currentText.length != 0 && currentText.contains("@")
                    }
                },
            )
            // The watcher fires only on edits, so the button has to start out disabled explicitly.
            requireBinding().continueButton.setEnabled(false)
            requireBinding().continueButton.setOnClickListener(
                View.OnClickListener { v: View? ->
                    requireBinding().continueButton.setEnabled(false)
                    // The button was disabled just above to block repeat submits. The email is
                    // read once here and reused by the token-error callback.
                    val text = requireBinding().emailEditText.text.toString()
                    val body = FacebookLoginBody()
                    body.facebookAccessToken = facebookToken
                    body.email = text
                    // The success callback leaves the button disabled, while the three error
                    // callbacks re-enable it so the user can retry.
                    Backend.loginWithFacebook(
                        body,
                        object : Backend.FacebookLoginCallback2 {
                            override fun onFailure(userError: String, reason: String?) {
                                showAlertDialog(StringResources.getString(R.string.oops), userError)
                                requireBinding().continueButton.setEnabled(true)
                                // When reason is null, the user-facing message is used as the
                                // analytics reason instead.
                                AnalyticsTracker.trackFailedRegister("facebook", reason ?: userError)
                            }

                            override fun onFacebookLoginLoaded(facebookLoginResponse: FacebookLoginResponse) {
                                // newUser decides whether analytics counts a sign-up or a login,
                                // and it is also passed on in the event.
                                if (facebookLoginResponse.newUser) {
                                    AnalyticsTracker.trackSignUp("facebook")
                                } else {
                                    AnalyticsTracker.trackLogin("facebook")
                                }
                                EventBus.getDefault().post(
                                    FacebookLoginEvent(facebookLoginResponse.userToken, facebookLoginResponse.newUser),
                                )
                                postEvent()
                                // During onboarding two back-stack entries are popped; outside
                                // onboarding this screen stays where it is.
                                if (onboarding) {
                                    popBackStack()
                                    popBackStack()
                                }
                            }

                            // Hands off to the terms flow with the token, a null second value, the
                            // email read at click time and the onboarding flag. The token is
                            // non-null because onViewCreated returned early otherwise.
                            override fun onFacebookTokenError(error: String?) {
                                requireBinding().continueButton.setEnabled(true)
                                EventBus
                                    .getDefault()
                                    .post(NavigateTermsEvent(facebookToken!!, null, text, onboarding))
                            }

                            override fun onFacebookEmailError(error: String?) {
                                showAlertDialog(StringResources.getString(R.string.oops), error)
                                requireBinding().continueButton.setEnabled(true)
                                AnalyticsTracker.trackFailedRegister("facebook", error)
                            }
                        },
                    )
                },
            )
        }
    }

    /**
     * Throws if onCreateView has not run yet.
     */
    private fun requireBinding(): FacebookEmailBinding = binding!!
}
