/*
 * Shows a form with the old and new password and hands both to PasswordChangePresenter, which
 * reports back through the PasswordChangeView methods here. The presenter and binding are created
 * in onCreateView and released in onDestroyView, so neither may be used outside the view
 * lifecycle.
 */
package account.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.hide
import app.dialogs.show
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.ChangePasswordBinding
import club.calravo.android.R

/**
 * Allows user to change their password.
 */
class ChangePasswordFragment : HomeFragment(), PasswordChangeView {

    /**
     * Both backing fields are null outside the view lifecycle, and the non-null getters throw if
     * they are used then.
     */
    private var _presenter: PasswordChangePresenter? = null
    private val presenter get() = _presenter!!
    private var _binding: ChangePasswordBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        _binding = ChangePasswordBinding.inflate(inflater, container, false)
        _presenter = PasswordChangePresenter(this)
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before it is dropped so that a late callback from it can't
        // reach this destroyed view.
        presenter.detachView()
        _presenter = null
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Calls the inherited postEvent each time the screen pauses, including when it is left
        // without saving.
        postEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.root.setNavigationOnClickListener { popBackStack() }
        binding.toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_change_password_text_title)
        binding.oldEditTextLayout.hint = StringResources.getString(R.string.fragment_change_password_text_old_hint)
        binding.newEditTextLayout.hint = StringResources.getString(R.string.fragment_change_password_text_new_hint)
        binding.saveButton.text = StringResources.getString(R.string.fragment_change_password_button_save)
        binding.saveButton.setOnClickListener {
            // Both fields are passed as entered; any checking is left to the presenter.
            presenter.changePassword(
                binding.oldEditText.text.toString(),
                binding.newEditText.text.toString()
            )
        }
    }

    /**
     * Hiding the save button while a request runs means it can't be tapped again to send a second
     * change.
     */
    override fun showProgress() {
        hide(binding.saveButton)
    }

    override fun hideProgress() {
        show(binding.saveButton)
    }

    companion object {
        fun newInstance(): ChangePasswordFragment {
            val fragment = ChangePasswordFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}
