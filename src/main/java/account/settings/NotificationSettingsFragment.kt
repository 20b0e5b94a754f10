/*
 * Builds the notification settings screen and acts as the SettingsView that
 * NotificationSettingsPresenter2 drives. newInstance stores the settings as a JSON string in the
 * arguments. onCreateView reads them back and creates the presenter, which then fills the screen
 * through the show/set/select callbacks below. User input travels the other way through switch,
 * seek bar, radio and click listeners that call presenter methods. The presenter and binding exist
 * only between onCreateView and onDestroyView. EventBus is registered from onStart to onStop, so
 * area-editor close events arrive only while the screen is started.
 */
package account.settings

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.dialogs.DeviceInfo
import app.dialogs.LocationPermissions
import app.dialogs.MapIcons
import app.dialogs.setVisible
import app.prefs.AppPrefs
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.NotificationSettingsBinding
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Area
import club.calravo.android.model.Areas
import club.calravo.android.model.MuteOption
import club.calravo.android.model.NotificationFrequency
import club.calravo.android.model.NotificationSettings
import club.calravo.android.model.SubscriptionGroup
import events.AddAreaClosedEvent
import events.NavigateToAddAreaEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NotificationSettingsFragment : HomeFragment(), SettingsView {
    /**
     * Created in onCreateView and cleared in onDestroyView; every listener dereferences it with
     * !!, so a callback outside that window throws.
     */
    private var presenter: NotificationSettingsPresenter2? = null
    private var binding: NotificationSettingsBinding? = null

    /**
     * Throws NullPointerException when called before onCreateView or after onDestroyView; the same
     * holds for getBinding.
     */
    private fun getPresenter(): NotificationSettingsPresenter2 {
        return presenter!!
    }

    private fun getBinding(): NotificationSettingsBinding {
        return binding!!
    }

    companion object {
        /**
         * Serializes settings to JSON under the "settings" key. If serialization throws, the key
         * is stored as null, and onCreateView then builds the presenter with null settings instead
         * of failing.
         */
        fun newInstance(settings: NotificationSettings?): NotificationSettingsFragment {
            val fragment = NotificationSettingsFragment()
            val args = Bundle()
            val gson = Backend.createGson()
            var data: String? = null
            try {
                data = gson.toJson(settings)
                args.putString("settings", data)
            } catch (ex: Exception) {
                args.putString("settings", null)
            }
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Update subscription groups.
     */
    override fun showSubscriptionGroups(groups: List<SubscriptionGroup>?) {
        // A null or empty list hides the whole section and leaves any previously added rows in
        // place, since removeAllViews runs only on the non-empty path.
        if (groups == null || groups.isEmpty()) {
            getBinding().subscriptionsLayout.setVisibility(View.GONE)
            return
        }
        getBinding().subscriptionsLayout.setVisibility(View.VISIBLE)
        getBinding().subscriptionsList.removeAllViews()
        for (i in groups.indices) {
            val group = groups[i]
            val rootView: View = LayoutInflater.from(requireContext())
                .inflate(R.layout.list_item_subscription, null)

            val nameTextView = rootView.findViewById<View>(R.id.title) as TextView
            val descTextView = rootView.findViewById<View>(R.id.description) as TextView
            val toggle = rootView.findViewById<View>(R.id.toggle) as Switch
            val divider = rootView.findViewById<View>(R.id.divider) as View
            nameTextView.text = group.name
            descTextView.text = group.description
            toggle.isChecked = group.subscribed
            // The divider is hidden on the last row only, and INVISIBLE keeps its space. With 3
            // groups, rows 0 and 1 show a divider and row 2 does not.
            divider.visibility = if (i < groups.size - 1) View.VISIBLE else View.INVISIBLE

            // Each row captures its own group, so toggling it sends that group's id and the new
            // checked state to the presenter.
            toggle.setOnCheckedChangeListener { compoundButton, b ->
                presenter!!.setSubscriptionGroupEnabled(group.id, b)
            }
            getBinding().subscriptionsList.addView(rootView)
        }
    }

    override fun setPushEnabled(pushEnabled: Boolean) {
        // The remaining-time text and the mute options appear only when push is enabled.
        setVisible(getBinding().muteRemainingText, pushEnabled)
        setVisible(getBinding().muteRadioGroup, pushEnabled)
        // Clearing the check means no mute option stays selected after the section is shown or
        // hidden again; a fade-in is played only when it becomes visible.
        getBinding().muteRadioGroup.clearCheck()
        if (pushEnabled) {
            val popUp: Animation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in)
            getBinding().muteRadioGroup.startAnimation(popUp)
        }
    }

    override fun setSmsEnabled(smsEnabled: Boolean) {
        // areasList visibility is also set by setVibrationEnabled, so whichever of the two is
        // called last decides whether the list shows.
        setVisible(getBinding().areasList, smsEnabled)
        setVisible(getBinding().areasNewButton, smsEnabled)
        setVisible(getBinding().areasInfoText, smsEnabled)
    }

    override fun setSoundEnabled(soundEnabled: Boolean) {
        // The listener is detached while the state is set, so this programmatic update does not
        // call back into the presenter. jumpDrawablesToCurrentState snaps the thumb without
        // animation. The same pattern is used for every switch below.
        getBinding().favoriteSwitch.setOnCheckedChangeListener(null)
        getBinding().favoriteSwitch.setChecked(soundEnabled)
        getBinding().favoriteSwitch.jumpDrawablesToCurrentState()
        getBinding().favoriteSwitch.setOnCheckedChangeListener(manageFavoritesListener)

        setVisible(getBinding().manageFavoritesLayout, soundEnabled)
    }

    override fun setNotificationsEnabled(notificationsEnabled: Boolean) {
        // automuteSwitch is reattached to offersListener, which forwards toggles to
        // setAutomuteAfterPurchase.
        getBinding().automuteSwitch.setOnCheckedChangeListener(null)
        getBinding().automuteSwitch.setChecked(notificationsEnabled)
        getBinding().automuteSwitch.jumpDrawablesToCurrentState()
        getBinding().automuteSwitch.setOnCheckedChangeListener(offersListener)
    }

    /**
     * Update the notification frequency options.
     */
    override fun showFrequencies(options: List<NotificationFrequency>?) {
        if (options == null) {
            return
        }

        getBinding().frequencyRadioGroup.removeAllViews()
        // Defaults to the first option. If several options are marked selected, the last one wins;
        // if none is, index 0 is checked.
        var selectedPosition = 0
        for (i in options.indices) {
            val option = options[i]
            val button = RadioButton(getActivity())

            val ssb = SpannableStringBuilder()
            ssb.append(option.name)
            ssb.append("\n")
            ssb.append(option.description)
            // The name is bold and the newline plus description is drawn at 80% size. For the name
            // "Daily" (length 5), bold covers 0–5 and the smaller size covers 5 to the end.
            ssb.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                option.name.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                RelativeSizeSpan(0.8f),
                option.name.length,
                ssb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            button.text = ssb

            button.setTextColor(ContextCompat.getColor(requireContext(), R.color.textDefault))
            val params: RadioGroup.LayoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, MapIcons.dpToPx(6).toInt(), 0, MapIcons.dpToPx(6).toInt())
            button.layoutParams = params

            // A click reports the chosen option to the presenter. The RadioGroup handles the
            // visual check, and the selection is not re-rendered here.
            button.setOnClickListener(View.OnClickListener { presenter!!.setNotificationFrequency(option) })

            // Update selection state.
            if (option.selected) {
                selectedPosition = i
            }
            getBinding().frequencyRadioGroup.addView(button)
        }

        // Mark option as selected.
        val selectedChild = getBinding().frequencyRadioGroup.getChildAt(selectedPosition) as RadioButton?
        if (selectedChild != null) {
            // For an empty list getChildAt returns null, so nothing is checked.
            // jumpDrawablesToCurrentState skips the check animation on first display.
            selectedChild.setChecked(true)
            selectedChild.jumpDrawablesToCurrentState()
        }
    }

    /**
     * Sets the distance seek bar position.
     */
    override fun selectFrequency(frequencyIndex: Int) {
        // The presenter's index starts at 1 and progress at 0. Index 1 maps to progress 0 and
        // index 50 to 49, the maximum set in onViewCreated. Because the seek bar listener ignores
        // fromUser, this also reaches setMaxNotificationDistance.
        getBinding().distanceSeekBar.setProgress(frequencyIndex - 1)
    }

    /**
     * Shows the selected notification mode.
     */
    override fun selectMuteDuration(duration: Int) {
        // Only 0, 1 and 2 have their own label; any other value, including negatives, shows the
        // sound-and-vibrate label.
        getBinding().modeValueText.text  = when (duration) {
        0 -> StringResources.getString(R.string.notification_mode_silent)
        1 -> StringResources.getString(R.string.notification_mode_vibrate_only)
        2 -> StringResources.getString(R.string.notification_mode_sound_only)
        else -> StringResources.getString(R.string.notification_mode_sound_and_vibrate)
    }

    }

    override fun setVibrationEnabled(vibrationEnabled: Boolean) {
        getBinding().areasSwitch.setOnCheckedChangeListener(null)
        getBinding().areasSwitch.setChecked(vibrationEnabled)
        getBinding().areasSwitch.jumpDrawablesToCurrentState()
        // The areas list follows this switch's state while the listener is detached, so the
        // presenter is not notified of the change.
        setVisible(getBinding().areasList, vibrationEnabled)
        getBinding().areasSwitch.setOnCheckedChangeListener(areasListener)
    }

    override fun setQuietHoursEnabled(vibrationEnabled: Boolean) {
        getBinding().muteSwitch.setOnCheckedChangeListener(null)
        getBinding().muteSwitch.setChecked(vibrationEnabled)
        getBinding().muteSwitch.jumpDrawablesToCurrentState()
        getBinding().muteSwitch.setOnCheckedChangeListener(muteListener)
        // The mute options are always hidden here, whatever the switch state. setPushEnabled can
        // show them again.
        getBinding().muteRadioGroup.setVisibility(View.GONE)
    }

    /**
     * Update the mute options.
     */
    override fun showMuteOptions(options: List<MuteOption>?) {
        if (options == null) {
            return
        }

        getBinding().muteRadioGroup.removeAllViews()
        for (i in options.indices) {
            val option = options[i]
            val button: RadioButton = RadioButton(getActivity())
            button.text = option.label
            button.setPadding(MapIcons.dpToPx(3).toInt(), 0, 0, 0)
            // No option is pre-checked. Clicking one passes it straight to the presenter.
            button.setOnClickListener(View.OnClickListener { presenter!!.setMuteOption(option) })
            getBinding().muteRadioGroup.addView(button)
        }
    }

    /**
     * Update the list of areas.
     */
    override fun showAreas(areas: Areas?) {
        // The old rows are cleared first, so null areas, no active areas or a detached fragment
        // all leave an empty list.
        getBinding().areasList.removeAllViews()
        if (areas == null || !areas.hasActiveAreas() || getActivity() == null) {
            return
        }

        val inflater = LayoutInflater.from(getActivity())
        for (area in areas.areas) {
            val itemView: View = inflater.inflate(R.layout.list_item_area, null)

            val textView = itemView.findViewById<TextView>(R.id.text)
            // Each row shows the area name, a plus sign and the radius string from Area. Tapping a
            // row posts NavigateToAddAreaEvent with that area for the area editor.
            textView.text = area.name + " + " + Area.Companion.getRadiusString(area.radius)
            itemView.setOnClickListener(View.OnClickListener { EventBus.getDefault().post(NavigateToAddAreaEvent(area)) })

            getBinding().areasList.addView(itemView)
        }
    }

    /**
     * Shows the notification distance.
     */
    override fun selectArea(id: Int) {
        // Update distance text.
        val unit = StringResources.getString(R.string.fragment_settings_notifications_distance_unit)
        // The number is shown as given, followed by the localized unit string.
        getBinding().distanceText.text = id.toString() + " " + unit
    }

    /**
     * Shows the notification mode picker.
     */
    override fun showPermissionRequest(modes: Array<String>, mode: Int) {
        var mode = mode
        // Fall back to the first mode when out of range.
        if (mode < 0 || mode >= modes.size) {
            // A mode outside the list is reset to 0. For example, with 3 modes a value of 5 or -1
            // pre-selects the first entry.
            mode = 0
        }

        val builder = AlertDialog.Builder(requireActivity())
        builder.setSingleChoiceItems(
            modes as Array<CharSequence>,
            mode
        ) { dialog, selectedIndex ->
            presenter!!.setNotificationMode(selectedIndex)
            // Picking an entry sends its index to the presenter and closes the dialog at once.
            // Cancel closes it without any call.
            dialog.dismiss()
        }
        builder.setNegativeButton(StringResources.getString(R.string.cancel), null)
        builder.show()
    }

    //////////// LIFECYCLE ////////////

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must be assigned before getBinding is used and before the presenter is
        // created, because the presenter may call back into the view.
        binding = NotificationSettingsBinding.inflate(inflater, container, false)

        // load settings
        var settings: NotificationSettings? = null
        // Missing arguments, a missing key or JSON that fails to parse all end with settings left
        // null.
        if (getArguments() != null) {
            val data = requireArguments().getString("settings")
            if (data != null) {
                val gson = Backend.createGson()
                try {
                    settings = gson.fromJson(
                        data,
                        NotificationSettings::class.java
                    )
                } catch (ex: Exception) {
                    settings = null
                }
            }
        }

        // This view is passed to the presenter so it can push state back through the SettingsView
        // callbacks.
        presenter = NotificationSettingsPresenter2(this, settings)
        return getBinding().rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before both references are cleared, so no later callback
        // reaches a destroyed binding.
        getPresenter().detachView()
        presenter = null
        binding = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        // Only request code 75 is handled here; other codes go to the superclass.
        if (requestCode == 75) {
            // Handle background location permission
            if (LocationPermissions.hasBackgroundLocationPermission(requireActivity())) {
                getPresenter().enableBackgroundLocation()
            } else {
                // If the permission was not granted, the background switch is turned back off
                // without notifying the presenter.
                setDarkMode(false)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter starts on every resume, so returning from system settings or the area
        // editor refreshes the screen.
        getPresenter().start()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so AddAreaClosedEvent is received only
        // while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // Any unsaved change is handed to the presenter to save when the screen stops.
        getPresenter().finishPendingSave()
    }

    /**
     * Posted when the area editor closes, so the list is reloaded to show added or edited areas.
     */
    @Subscribe
    fun onUpdateAreasEvent(event: AddAreaClosedEvent) {
        // reload areas list
        getPresenter().loadAreas()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // top bar
        getBinding().toolbar.root.setNavigationOnClickListener(View.OnClickListener { v -> popBackStack() })
        getBinding().toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_settings_notifications_title)

        // strings
        getBinding().offersTitle.setText(StringResources.getStringByKey("settings.notifications.offers.title"))
        getBinding().subscriptionsTitle.setText(
            StringResources.getStringByKey(
                "settings.notifications.subscriptionGroups.title"
            )
        )
        getBinding().frequencyTitleText.text =
            StringResources.getString(R.string.fragment_settings_notifications_frequency)
        getBinding().muteTitleText.text =
            StringResources.getString(R.string.fragment_settings_notifications_mute_title)

        getBinding().favoriteTitleText.setText(
            StringResources.getStringByKey(
                "settings.notifications.notifyFrequentlyFromFavorites.title"
            )
        )
        getBinding().favoriteInfoText.setText(
            StringResources.getStringByKey(
                "settings.notifications.notifyFrequentlyFromFavorites.text"
            )
        )

        getBinding().automuteTitleText.setText(
            StringResources.getStringByKey(
                "settings.notifications.automuteAfterPurchase.title"
            )
        )
        getBinding().automuteInfoText.setText(
            StringResources.getStringByKey(
                "settings.notifications.automuteAfterPurchase.text"
            )
        )
        getBinding().manageFavoritesText.setText(
            StringResources.getStringByKey(
                "settings.notifications.notifyFrequentlyFromFavorites.manageYourFavoriteVenues"
            )
        )
        getBinding().distanceTitleText.text = StringResources.getString(R.string.fragment_settings_notifications_distance)
        getBinding().backgroundTitleText.text =
            StringResources.getString(R.string.fragment_settings_notifications_background_title)
        getBinding().backgroundInfoText.text =
            StringResources.getString(R.string.fragment_settings_notifications_background_text)
        getBinding().walkbyTitleText.setText(
            StringResources.getStringByKey(
                "settings.notifications.walkBy.title"
            )
        )
        getBinding().walkbyInfoText.setText(StringResources.getStringByKey("settings.notifications.walkBy.text"))
        getBinding().areasTitleText.text =
            StringResources.getString(R.string.fragment_settings_notifications_areas_title)
        getBinding().areasInfoText.text =
            StringResources.getString(R.string.fragment_settings_notifications_areas_text)
        val add = StringResources.getString(R.string.fragment_settings_notifications_areas_new)
        getBinding().areasNewText.text = "+ " + add
        getBinding().modeTitleText.text = StringResources.getString(R.string.notification_mode_title)

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above the mode row shows the system-settings label. On older versions
            // it shows the mode stored in AppPrefs, mapped by selectMuteDuration.
            getBinding().modeValueText.setText(StringResources.getString(R.string.notification_mode_system_settings))
        } else {
            selectMuteDuration(AppPrefs.getNotificationMode());
        }

        // radius
        getBinding().distanceSeekBar.max = 49
        // Progress runs from 0 to 49. Each change is sent to the presenter, and the value is saved
        // only when the drag ends, not on every step.
        getBinding().distanceSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                // The raw progress is sent, so the distance at the far right is 49 and not 50.
                presenter!!.setMaxNotificationDistance(value)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Saving on release avoids one save per intermediate seek bar value.
                presenter!!.save()
            }
        })

        // listeners
        getBinding().muteSwitch.setOnCheckedChangeListener(muteListener)
        getBinding().favoriteSwitch.setOnCheckedChangeListener(manageFavoritesListener)
        getBinding().automuteSwitch.setOnCheckedChangeListener(offersListener)
        getBinding().backgroundSwitch.setOnCheckedChangeListener(favoritesNotifyListener)
        getBinding().areasSwitch.setOnCheckedChangeListener(areasListener)
        getBinding().walkbySwitch.setOnCheckedChangeListener(walkByListener)
        getBinding().modeLayout.setOnClickListener(clickListener)
        // areasNewButton calls requestSync and manageFavoritesLayout calls requestRefresh; the
        // presenter decides what each one does.
        getBinding().areasNewButton.setOnClickListener(View.OnClickListener { presenter!!.requestSync() })
        getBinding().manageFavoritesLayout.setOnClickListener(View.OnClickListener { presenter!!.requestRefresh() })
    }

    /**
     * On walk-by.
     **/
    private val walkByListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, enabled -> presenter!!.setWalkByNotifications(enabled) }

    override fun setAutoMute(autoMute: Boolean) {
        // The walk-by row appears only when autoMute is true.
        setVisible(getBinding().walkbyLayout, autoMute)
    }

    override fun setLocationEnabled(locationEnabled: Boolean) {
        // walkbySwitch follows locationEnabled without triggering walkByListener.
        getBinding().walkbySwitch.setOnCheckedChangeListener(null)
        getBinding().walkbySwitch.setChecked(locationEnabled)
        getBinding().walkbySwitch.jumpDrawablesToCurrentState()
        getBinding().walkbySwitch.setOnCheckedChangeListener(walkByListener)
    }

    /**
     * On background location switch toggled.
     */
    private val favoritesNotifyListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, enabled -> presenter!!.setBackgroundLocationEnabled(enabled) }

    /**
     * The background switch is updated the same way as the other switches. It is also called with
     * false when background permission is refused.
     */
    override fun setDarkMode(darkModeEnabled: Boolean) {
        getBinding().backgroundSwitch.setOnCheckedChangeListener(null)
        getBinding().backgroundSwitch.setChecked(darkModeEnabled)
        getBinding().backgroundSwitch.jumpDrawablesToCurrentState()
        getBinding().backgroundSwitch.setOnCheckedChangeListener(favoritesNotifyListener)
    }

    override fun showLoading() {
        val si = Intent()
        // Opens the system notification settings page for this app's package, as returned by
        // DeviceInfo.
        si.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        si.putExtra(Settings.EXTRA_APP_PACKAGE, DeviceInfo.getPackageName(context))
        startActivity(si)
    }

    override fun showError(error: String?) {
        getBinding().muteRemainingText.text = error
        // A null error hides the text, and any other value, even an empty string, shows it.
        setVisible(getBinding().muteRemainingText, error != null)
    }

    override fun setLoadingVisible(visible: Boolean) {
        // true restores full opacity and enables the controls. false dims them to 0.6 and disables
        // them.
        getBinding().notificationFrequencyIcon.alpha = if (visible) 1f else 0.6f
        getBinding().frequencyTitleText.alpha = if (visible) 1f else 0.6f

        // Only the frequency buttons present now are affected, so this must run after
        // showFrequencies to reach buttons that call creates.
        for (i in 0 until getBinding().frequencyRadioGroup.getChildCount()) {
            getBinding().frequencyRadioGroup.getChildAt(i).isEnabled = visible
        }

        getBinding().distanceSeekBar.isEnabled = visible

        getBinding().distanceLayout.alpha = if (visible) 1.0f else 0.6f

        getBinding().modeLayout.alpha = if (visible) 1.0f else 0.6f
        getBinding().modeLayout.isClickable = visible

        getBinding().favoriteLayout.alpha = if (visible) 1.0f else 0.6f
        getBinding().favoriteLayout.isClickable = visible
        getBinding().favoriteSwitch.isEnabled = visible

        getBinding().backgroundLayout.alpha = if (visible) 1.0f else 0.6f
        getBinding().backgroundLayout.isClickable = visible
        getBinding().backgroundSwitch.isEnabled = visible

        getBinding().areasLayout.alpha = if (visible) 1.0f else 0.6f
        getBinding().areasLayout.isClickable = visible
        getBinding().areasSwitch.isEnabled = visible


    }

    /**
     * User clicked the notification mode row.
     */
    private val clickListener = View.OnClickListener { getPresenter().showNotificationModePicker() }

    /**
     * On favorites switch toggled.
     */
    private val manageFavoritesListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, enabled ->
            getPresenter()!!.setNotifyFrequentlyFromFavourites(enabled)
            // The manage-favorites row is shown or hidden at once, matching what setSoundEnabled
            // does when the presenter sets the state.
            setVisible(getBinding().manageFavoritesLayout, enabled)
        }

    /**
     * On automute switch toggled.
     */
    private val offersListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, enabled -> presenter!!.setAutomuteAfterPurchase(enabled) }

    /**
     * On mute switch toggled.
     */
    private val muteListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, enabled -> presenter!!.setMuted(enabled) }

    /**
     * User clicked areas switch.
     */
    private val areasListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, enabled -> presenter!!.setAreaNotificationsEnabled(enabled) }
}
