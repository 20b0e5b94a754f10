/*
 * Runs the email and password sign-up screen and hands submission to a LoginPresenter, which calls
 * back through the LoginView methods here. The presenter is created in onCreateView and, together
 * with the binding, detached and dropped in onDestroyView, so the require helpers throw outside
 * that window. onViewCreated fills the texts and chains the keyboard from email to password to
 * submit. It also prefills the email from the arguments and builds a terms line with two clickable
 * phrases. Both the keyboard Done action and the sign-up button go through submitSignUp.
 */
package onboarding

import api.AnalyticsTracker
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.ui.HomeFragment
import club.calravo.android.R
import app.prefs.StringResources
import app.ui.binding.SignupBinding
import app.dialogs.ViewAnimations
import app.dialogs.hide
import app.dialogs.show

class SignUpFragment : HomeFragment(), LoginView {
    /**
     * Lives from onCreateView to onDestroyView and is set back to null afterwards.
     */
    private var binding: SignupBinding? = null
    private var presenter: LoginPresenter? = null
    /**
     * Copied from the "email" argument, which may hold null, in which case the field is left
     * empty.
     */
    private var prefillEmail: String? = null

    companion object {
        fun newInstance(
            onboarding: Boolean,
            email: String?,
        ): SignUpFragment {
            val fragment = SignUpFragment()
            val bundle = Bundle()
            bundle.putBoolean("onboarding", onboarding)
            bundle.putString("email", email)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SignupBinding.inflate(inflater, container, false)
        if (getArguments() != null && requireArguments().containsKey("email")) {
            prefillEmail = requireArguments().getString("email")
        }
        // Created with the view, so each recreation of the view gets a new presenter.
        presenter = LoginPresenter(this)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached before the references are dropped; after this, requirePresenter and
        // requireBinding throw.
        requirePresenter().detachView()
        presenter = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, not only when the screen is left for good.
        postEvent()
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.trackNewEmailSignup()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        applyInsetsListener(requireBinding().statusBarMargin)
        requireBinding().signupTitleText.setText(StringResources.getString(R.string.fragment_signup_title))
        requireBinding().emailEditTextLayout.hint =
            StringResources.getString(R.string.fragment_login_register_edittext_email)
        requireBinding().passwordEditTextLayout.hint =
            StringResources.getString(R.string.fragment_login_register_edittext_password)
        requireBinding().emailEditText.setOnEditorActionListener(
            TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    requireBinding().passwordEditText.requestFocus()
                    return@OnEditorActionListener true
                }
                false
            },
        )
        val prefilled = prefillEmail
        if (prefilled != null) {
            requireBinding().emailEditText.setText(prefilled)
        }
        requireBinding().passwordEditText.setOnEditorActionListener(
            TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitSignUp()
                    return@OnEditorActionListener true
                }
                false
            },
        )
        val termsText = StringResources.getString(R.string.fragment_signup_terms)
        val privacyText = StringResources.getString(R.string.fragment_signup_privacy)
        var termsString = StringResources.getString(R.string.fragment_signup_terms_text)
        // The placeholder tokens are swapped for the localized phrases so their positions can be
        // looked up below for the spans.
        termsString = termsString.replace("#(termsOfUse)", termsText)
        termsString = termsString.replace("#(privacyPolicy)", privacyText)
        val builder = SpannableStringBuilder(termsString)
        // Each span covers the first occurrence of its phrase; for example, a phrase found at
        // index 20 with length 5 spans 20 to 25.
        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    requirePresenter().resetSession()
                }
            },
            termsString.indexOf(termsText),
            termsString.indexOf(termsText) + termsText.length,
            0,
        )
        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    requirePresenter().clearSession()
                }
            },
            termsString.indexOf(privacyText),
            termsString.indexOf(privacyText) + privacyText.length,
            0,
        )
        // LinkMovementMethod is what makes the ClickableSpans react to taps.
        requireBinding().termsText.setMovementMethod(LinkMovementMethod.getInstance())
        // The SPANNABLE buffer type keeps the clickable spans attached to the text.
        requireBinding().termsText.setText(builder, TextView.BufferType.SPANNABLE)
        requireBinding().signupButton.setOnClickListener(
            View.OnClickListener { v: View? ->
                submitSignUp()
            },
        )
        requireBinding().backButton.setOnClickListener(
            View.OnClickListener { v: View? ->
                popBackStack()
            },
        )
    }

    /**
     * On this screen, detachView only hides the loading shade that showLoading reveals.
     */
    override fun detachView() {
        hide(requireBinding().shade)
    }

    override fun showLoading() {
        show(requireBinding().shade)
    }

    /**
     * Highlights the terms checkbox, which is the only condition hasValidInput checks.
     */
    override fun showValidationError() {
        ViewAnimations.highlight(requireBinding().termsCheckbox)
    }

    /**
     * Valid input here means only that the terms checkbox is ticked; this class checks neither the
     * email nor the password.
     */
    override fun hasValidInput(): Boolean = requireBinding().termsCheckbox.isChecked

    private fun requireBinding(): SignupBinding = binding!!

    private fun requirePresenter(): LoginPresenter = presenter!!

    private fun submitSignUp() {
        // The email is trimmed, but the password is passed exactly as typed, so spaces in it are
        // kept.
        val email = requireBinding().emailEditText.text.toString().trim()
        val password = requireBinding().passwordEditText.text.toString()
        requirePresenter().login(email, password)
    }
}
