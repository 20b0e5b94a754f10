/*
 * Runs a two-page invite screen: an intro page, then a share page with the user's referral code
 * and copy and share actions. onCreateView builds the binding and an InvitationCodePresenter that
 * receives this fragment as its view, and onViewCreated fills the texts and sends every button
 * click to that presenter. The overridden view methods change the screen: showInvitationCode sets
 * the code text, proceed swaps the pages, and the others open the share dialog or copy to the
 * clipboard. The binding and presenter exist only from onCreateView until onDestroyView, and each
 * onResume asks the presenter to refresh.
 */
package app.onboarding

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.DialogHelper
import app.dialogs.hide
import app.dialogs.show
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.InviteBinding
import club.calravo.android.R
import club.calravo.android.model.InvitationCode

class InviteFragment : HomeFragment(), InvitationCodeView {

    companion object {

        /**
         * The arguments are an empty Bundle because the screen takes no parameters.
         */
        fun newInstance(): InviteFragment {
            val instance = InviteFragment()
            instance.arguments = Bundle()
            return instance
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding getter throws a
     * NullPointerException if used outside that window.
     */
    private var _binding: InviteBinding? = null
    private val binding: InviteBinding
        get() = _binding!!

    /**
     * Follows the same lifetime as the binding, and its getter throws the same way once the view
     * is destroyed.
     */
    private var _presenter: InvitationCodePresenter? = null
    private val presenter: InvitationCodePresenter
        get() = _presenter!!

    override fun showInvitationCode(code: InvitationCode?) {
        // A null code leaves whatever code text is already shown.
        if (code == null) {
            return
        }
        binding.referralCodeText.text = code.invitationCode
    }

    override fun showShareSheet(code: String) {
        DialogHelper.showInviteDialog(this, code)
    }

    override fun copyToClipboard(text: String) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached.
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Acme referral code", text))
        showShortToast(StringResources.getString(R.string.fragment_invite_share_copied))
    }

    override fun proceed() {
        // Moves from the intro page to the share page.
        binding.page2Layout.show()
        binding.page1Layout.hide()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = InviteBinding.inflate(inflater, container, false)
        // The presenter is created before onViewCreated, so the click listeners set there can
        // reach it.
        _presenter = InvitationCodePresenter(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detach comes before nulling the field, because the presenter getter would throw once
        // _presenter is null.
        presenter.detachView()
        _presenter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, not only on the first display, so returning to the screen
        // reloads the code.
        presenter.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.root.elevation = 0f
        binding.toolbar.root.setNavigationOnClickListener { popBackStack() }
        binding.toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_invite_title)
        binding.page1Title.text = StringResources.getString(R.string.fragment_invite_intro_title)
        binding.page1Text.text = StringResources.getString(R.string.fragment_invite_intro_text)
        binding.page1Button.text = StringResources.getString(R.string.fragment_invite_intro_button)
        // The share text gets the discount and payback percentages as its two format arguments, in
        // that order.
        val desc = StringResources.format(
                StringResources.getString(R.string.fragment_invite_share_text),
                StringResources.getString(R.string.fragment_invite_discount_percentage),
                StringResources.getString(R.string.fragment_invite_payback_percentage))
        binding.page2Title.text = StringResources.getString(R.string.fragment_invite_share_title)
        binding.page2Text.text = desc
        binding.page2Button.text = StringResources.getString(R.string.fragment_invite_share_button)
        binding.referralText.text = StringResources.getString(R.string.fragment_invite_share_code)
        binding.referralCopyText.text = StringResources.getString(R.string.fragment_invite_share_copy)
        // Each new view starts on the intro page, even if proceed was reached earlier.
        binding.page1Layout.show()
        binding.page2Layout.hide()
        binding.page1Button.setOnClickListener { presenter.onContinueClicked() }
        binding.page2Button.setOnClickListener { presenter.share() }
        binding.referralCopyText.setOnClickListener { presenter.copyCode() }
    }
}
