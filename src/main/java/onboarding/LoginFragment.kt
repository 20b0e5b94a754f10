/*
 * Hosts the email login screen. It inflates its binding, builds an EmailLoginPresenter with the
 * onboarding flag read from the arguments, and forwards button clicks and keyboard actions to that
 * presenter. The OnboardingNavigator overrides swap between the login and reset-password layouts
 * and toggle the shade. The binding and presenter exist only between onCreateView and
 * onDestroyView, so every accessor assumes it is called within that window.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import api.AnalyticsTracker
import app.dialogs.ViewAnimations
import app.dialogs.hide
import app.dialogs.show
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.LoginBinding
import club.calravo.android.R

class LoginFragment : HomeFragment(),
    OnboardingNavigator {
    /**
     * Nullable so the view hierarchy can be released in onDestroyView while the fragment instance
     * itself lives on.
     */
    private var binding: LoginBinding? = null
    private var controller: EmailLoginPresenter? = null

    /**
     * Non-null accessor that throws NullPointerException if used before onCreateView or after
     * onDestroyView.
     */
    private fun getBinding(): LoginBinding {
        return binding!!
    }

    /**
     * Follows the same lifetime rule as getBinding: it is valid only while the view exists.
     */
    private fun getController(): EmailLoginPresenter {
        return controller!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginBinding.inflate(inflater, container, false)
        val fragmentArguments = arguments
        var onboarding = false
        // Missing arguments or a missing key leave onboarding false; newInstance always writes the
        // key.
        if (fragmentArguments != null && requireArguments().containsKey("onboarding")) {
            onboarding = requireArguments().getBoolean("onboarding")
        }
        // A fresh presenter is built each time the view is created, with this fragment passed in
        // as its navigator.
        controller = EmailLoginPresenter(this, onboarding)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached and both fields are cleared, so any later getBinding or
        // getController call fails immediately instead of touching a destroyed view.
        getController().detachView()
        controller = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        postEvent()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from the background is tracked again.
        AnalyticsTracker.trackEmailLoginStarted()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsetsListener(getBinding().statusBarMargin)
        // Labels and hints are set at runtime from StringResources rather than taken from the
        // layout.
        getBinding().loginTitleText.text =
            StringResources.getString(R.string.fragment_login_text_title)
        getBinding().emailEditTextLayout.hint =
            StringResources.getString(R.string.fragment_login_edittext_email)
        getBinding().emailResetEditText.hint =
            StringResources.getString(R.string.fragment_login_edittext_email)
        getBinding().passwordEditTextLayout.hint =
            StringResources.getString(R.string.fragment_login_edittext_password)
        getBinding().forgotPasswordButton.text =
            StringResources.getString(R.string.fragment_login_button_forgot_password)
        getBinding().resetTitleText.text =
            StringResources.getString(R.string.fragment_login_text_title_reset)
        getBinding().cancelButton.text =
            StringResources.getString(R.string.fragment_login_button_cancel)
        getBinding().emailEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                getBinding().passwordEditText.requestFocus()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        getBinding().passwordEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitLogin()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        getBinding().emailResetEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Surrounding whitespace is trimmed before the email is sent for reset, exactly as
                // the reset button does.
                val email = getBinding().emailResetEditText.text.toString().trim()
                getController().resetPassword(email)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        getBinding().loginButton.setOnClickListener { submitLogin() }
        // The forgot-password button and the cancel button only delegate to the presenter's
        // onViewResumed and onStartLoading.
        getBinding().forgotPasswordButton.setOnClickListener { getController().onViewResumed() }
        getBinding().resetButton.setOnClickListener {
            val email = getBinding().emailResetEditText.text.toString().trim()
            getController().resetPassword(email)
        }
        getBinding().cancelButton.setOnClickListener { getController().onStartLoading() }
        getBinding().backButton.setOnClickListener { popBackStack() }
    }

    private fun submitLogin() {
        // The email is trimmed, but the password is passed exactly as typed, so any spaces in it
        // are kept.
        val email = getBinding().emailEditText.text.toString().trim()
        val password = getBinding().passwordEditText.text.toString()
        getController().login(email, password)
    }

    /**
     * Swaps the login layout for the reset layout and replaces the forgot-password button with
     * cancel; navigateBack reverses exactly these steps.
     */
    override fun showEmailLogin() {
        ViewAnimations.crossFadeQuick(
            getBinding().loginLayout,
            getBinding().resetPasswordLayout
        )
        hide(getBinding().forgotPasswordButton)
        show(getBinding().cancelButton)
        AnalyticsTracker.trackResetPassword()
    }

    override fun showShade() {
        hide(getBinding().shade)
    }

    override fun hideShade() {
        show(getBinding().shade)
    }

    override fun navigateBack() {
        ViewAnimations.crossFadeQuick(
            getBinding().resetPasswordLayout,
            getBinding().loginLayout
        )
        show(getBinding().forgotPasswordButton)
        hide(getBinding().cancelButton)
    }

    companion object {
        /**
         * Always writes the onboarding key, which onCreateView reads back.
         */
        fun newInstance(onboarding: Boolean): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            args.putBoolean("onboarding", onboarding)
            fragment.arguments = args
            return fragment
        }
    }
}
