/*
 * Shows the settings menu. Each button forwards to a SettingsPresenter method, and the presenter
 * calls showLanguages to open a language picker. The binding and presenter exist only between
 * onCreateView and onDestroyView. Between onStart and onStop the fragment is registered on
 * EventBus and reloads settings on language or notification changes, and each onResume refreshes
 * them.
 */
package account.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.SettingsFragmentBinding
import club.calravo.android.R
import club.calravo.android.model.SupportedLanguage
import events.LanguageChangedEvent
import events.NotificationSettingsChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SettingsFragment: HomeFragment(), LanguageSelectionView {

    companion object {

        /**
         * Arguments are set to an empty Bundle.
         */
        fun newInstance(): SettingsFragment {
            return SettingsFragment().apply {
                val args = Bundle()

                arguments = args
            }
        }
    }

    private var _binding: SettingsFragmentBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so use it only while the view exists.
     */
    private val binding get() = _binding!!

    private var _presenter: SettingsPresenter? = null
    /**
     * Same lifetime as the binding: it is created in onCreateView and cleared in onDestroyView.
     */
    private val presenter get() = _presenter!!

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = SettingsFragmentBinding.inflate(inflater, container, false)
        _presenter = SettingsPresenter(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching before the references are cleared stops the presenter from calling back into a
        // dead view.
        presenter.detach()

        _presenter = null
        _binding = null
    }

    /**
     * Delivered only while the fragment is started, since it registers in onStart and unregisters
     * in onStop.
     */
    @Subscribe
    fun onLanguageChangedEvent(event: LanguageChangedEvent) {
        presenter.loadSettings()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from any of the sub-screens opened below.
        presenter.refreshSettings()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onUpdateSettingsEvent(event: NotificationSettingsChangedEvent) {
        presenter.loadSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.root.setNavigationOnClickListener {
            popBackStack()
        }

        // Fills the static labels before any presenter data arrives.
        showEmptyState()

        binding.dietButton.setOnClickListener { presenter.showDietSettings() }
        binding.notificationsButton.setOnClickListener { presenter.showNotificationSettings() }
        binding.myInfoButton.setOnClickListener { presenter.showMyInfo() }
        binding.favoritesButton.setOnClickListener { presenter.showFavorites() }
        binding.paymentButton.setOnClickListener { presenter.showPaymentMethods() }
        binding.codesButton.setOnClickListener { presenter.showCodes() }
        binding.changePasswordButton.setOnClickListener { presenter.showChangePassword() }
        binding.changeLanguageButton.setOnClickListener { presenter.showLanguages() }
    }

    /**
     * Some labels come from resource ids and others from string keys, all through StringResources.
     */
    override fun showEmptyState() {
        binding.toolbar.toolbarTitle.text = StringResources.getStringByKey("menu.settings")
        binding.dietText.text = StringResources.getString(R.string.fragment_settings_diet_title)
        binding.notificationsText.text =
            StringResources.getString(R.string.fragment_settings_notifications_title)
        binding.myInfoText.text = StringResources.getString(R.string.fragment_settings_account_my_info)
        binding.favoritesText.text = StringResources.getStringByKey("settings.account.myFavorites")
        binding.paymentText.text = StringResources.getStringByKey("settings.paymentMethods.title")
        binding.codesText.text = StringResources.getString(R.string.fragment_settings_account_codes)

        binding.changePasswordText.text =
            StringResources.getString(R.string.fragment_settings_account_change_password)
        binding.changeLanguageText.text =
            StringResources.getString(R.string.fragment_settings_account_change_language)
    }

    override fun showLanguages(languages: List<SupportedLanguage>, index: Int) {

        // An out-of-range index falls back to the first entry; e.g. -1 or 3 with three languages
        // selects index 0.
        val selectedIndex : Int = if(index < 0 || index >= languages.size) 0 else index

        val items = ArrayList<String>()

        for(language in languages) {
            items.add(language.name)
        }

        // Picking an item passes that language to the presenter and closes the dialog. Cancel just
        // closes it.
        val builder = AlertDialog.Builder(requireActivity())

        builder.setSingleChoiceItems(
            items.toTypedArray(), selectedIndex
        ) { dialog, which ->
            presenter.setLanguage(languages[which])
            dialog.dismiss()
        }

        builder.setNegativeButton(StringResources.getString(R.string.cancel), null)
        builder.show()
    }
}
