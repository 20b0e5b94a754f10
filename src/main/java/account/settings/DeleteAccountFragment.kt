/*
 * Builds the delete-account screen from view binding, filling every text from string keys, and
 * turns a slide of the confirmation pager into the deletion request. onViewCreated wires the pager
 * so that reaching page 0 either calls deleteAccount or snaps back to page 1. deleteAccount takes
 * the profile id from SessionManager, shows the loader and calls the backend. Failure shows an
 * alert and resets the pager, while success also clears the profile and returns to the main
 * screen.
 */
package account.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.checkout.ConfirmPagerAdapter
import app.prefs.AppPrefs
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.DeleteAccountBinding
import club.calravo.android.R
import club.calravo.android.backend.Backend
import session.SessionManager

/**
 * Deletes the user's account. The three switches must all be on before sliding the pager to its
 * first page sends the request; on success the session and user data are cleared.
 */
class DeleteAccountFragment : HomeFragment() {

    private var _binding: DeleteAccountBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so late callbacks must use
     * _binding instead.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _binding = DeleteAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.root.setNavigationOnClickListener { popBackStack() }
        binding.toolbar.toolbarTitle.text = StringResources.getStringByKey("settings.myInfo.deleteAccount")
        binding.titleText.text = StringResources.getStringByKey("settings.deleteAccount.title")
        binding.confirmText.text = StringResources.getStringByKey("settings.deleteAccount.confirm")
        binding.creditsText.text = StringResources.getStringByKey("settings.deleteAccount.credits")
        binding.textInputText.text = StringResources.getStringByKey("settings.deleteAccount.data")
        binding.cancelButton.text = StringResources.getString(R.string.cancel)
        binding.cancelButton.setOnClickListener { popBackStack() }

        binding.confirmationViewpager.adapter = ConfirmPagerAdapter(
            requireActivity(),
            StringResources.getStringByKey("settings.deleteAccount.slide"),
            StringResources.getStringByKey("settings.deleteAccount.slideHint")
        )
        binding.confirmationViewpager.offscreenPageLimit = 2
        // Page 1 is the resting page; sliding to page 0 deletes.
        binding.confirmationViewpager.currentItem = 1
        binding.confirmationViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Only page 0 means a delete attempt; the snap back to page 1 fires this listener
                // again and stops here.
                if (position != 0) return
                if (binding.confirmSwitch.isChecked && binding.creditsSwitch.isChecked &&
                    binding.textInputSwitch.isChecked) {
                    deleteAccount()
                } else {
                    // A slide with any switch off is undone instead of sending a request.
                    binding.confirmationViewpager.currentItem = 1
                }
            }
        })
    }

    private fun deleteAccount() {
        val profile = SessionManager.getProfile()
        // With no profile there is no id to send, so no request is made and the pager returns to
        // rest.
        if (profile == null) {
            binding.confirmationViewpager.currentItem = 1
            return
        }
        // Both callbacks hide this loader before doing anything else.
        showLoadingIndicator()
        Backend.deleteAccount(profile.id, object : Backend.SuccessCallback {
            override fun onSuccess(stringResult: String?) {
                hideLoadingIndicator()
                // The session is expired and stored data cleared before the profile update and
                // navigation, so the main screen sees no logged-in user.
                SessionManager.expireSession()
                AppPrefs.clearUserData()
                // Tells the main screen (its drawer) that nobody is logged in any more.
                SessionManager.updateProfile(null)
                showShortToast(stringResult)
                popToMainFragment()
            }

            override fun onFailure(userError: String, technicalError: String?) {
                hideLoadingIndicator()
                showAlertDialog(StringResources.getString(R.string.oops), userError)
                // The reply can arrive after onDestroyView; the null-safe _binding avoids the
                // throw that binding would cause.
                _binding?.confirmationViewpager?.currentItem = 1
            }
        })
    }

    companion object {
        fun newInstance(): DeleteAccountFragment {
            return DeleteAccountFragment()
        }
    }
}
