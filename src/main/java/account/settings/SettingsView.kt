/*
 * Defines what the settings screen must expose so a presenter can drive it. Boolean setters
 * reflect individual switches, and nullable model lists populate the choices. Select calls pick an
 * entry by index, duration or area number. It also lets the presenter ask the screen to raise a
 * permission request and show a loading state.
 */
package account.settings

import app.ui.BaseView
import club.calravo.android.model.Areas
import club.calravo.android.model.MuteOption
import club.calravo.android.model.NotificationFrequency
import club.calravo.android.model.SubscriptionGroup

interface SettingsView : BaseView {

    fun setLoadingVisible(visible: Boolean)
    fun showSubscriptionGroups(groups: List<SubscriptionGroup>?)
    fun setPushEnabled(enabled: Boolean)
    fun setSmsEnabled(enabled: Boolean)
    fun setSoundEnabled(enabled: Boolean)
    fun setNotificationsEnabled(enabled: Boolean)
    fun showFrequencies(frequencies: List<NotificationFrequency>?)
    fun selectFrequency(index: Int)
    fun selectMuteDuration(duration: Int)
    fun setVibrationEnabled(enabled: Boolean)
    fun setQuietHoursEnabled(enabled: Boolean)
    fun showMuteOptions(options: List<MuteOption>?)
    fun showAreas(areas: Areas?)
    fun selectArea(area: Int)
    /**
     * requestCode is returned with the permission result so the caller can match it.
     */
    fun showPermissionRequest(permissions: Array<String>, requestCode: Int)
    fun setAutoMute(autoMute: Boolean)
    fun setLocationEnabled(enabled: Boolean)
    fun setDarkMode(enabled: Boolean)

}
