/*
 * Backs the notification settings screen: it takes the user's changes from the view, writes them
 * into a mutable request body and sends that body to the backend. start fills the body, either
 * from settings passed to the constructor or from a backend fetch, and also loads the user's areas
 * and subscription groups. Every setter that sends the body returns early until the body exists. A
 * successful save also updates the locally stored mute end and may cancel the background location
 * job. Area alerts and subscription groups are sent by their own requests rather than through the
 * body.
 */
package account.settings

import android.os.Build
import api.AnalyticsTracker
import app.dialogs.LocationPermissions
import app.dialogs.ReminderScheduler
import events.NavigateToAddAreaEvent
import events.NavigateToFavoritesEvent
import events.NotificationSettingsChangedEvent
import app.prefs.AppPrefs
import app.prefs.StringResources
import session.SessionManager
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Areas
import club.calravo.android.model.MuteOption
import club.calravo.android.model.NotificationFrequency
import club.calravo.android.model.NotificationSettings
import club.calravo.android.model.SubscriptionGroups
import club.calravo.android.model.post.NotificationSettingsBody
import club.calravo.android.model.post.SetSubscriptionGroupBody
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.greenrobot.eventbus.EventBus

class NotificationSettingsPresenter2(view: SettingsView?, private val settings: NotificationSettings?) {

  /**
   * Nulled by detachView; every UI call goes through view?., so callbacks that arrive after
   * detaching skip the view but still update AppPrefs and the scheduler.
   */
  var view: SettingsView? = view
    private set
  /**
   * Built from the loaded settings as the last step of applySettings; it stays null until then, so
   * changes made before that are dropped.
   */
  private var settingsBody: NotificationSettingsBody? = null
  /**
   * Set only by a successful loadAreas; until then setAreaNotificationsEnabled(true) takes the
   * add-area path.
   */
  private var areas: Areas? = null
  /**
   * Set by saveSettings before the request is sent, whatever its outcome, and read by
   * finishPendingSave.
   */
  private var pendingSave: Boolean = false

  fun requestRefresh() {
    EventBus.getDefault().post(NavigateToFavoritesEvent())
  }

  fun setNotifyFrequentlyFromFavourites(notify: Boolean) {
    if (settingsBody == null) {
      return
    }
    settingsBody!!.notifyFrequentlyFromFavourites = notify
    saveSettings()
  }

  fun enableBackgroundLocation() {
    if (settingsBody == null) {
      return
    }
    // The job's interval follows the walk-by flag as it is in the body at this moment.
    ReminderScheduler.scheduleLocationJob(view?.getContext(), settingsBody!!.enableWalkByNotifications)
    settingsBody!!.enableBackgroundLocation = true
    view?.setDarkMode(true)
    saveSettings()
  }

  fun setBackgroundLocationEnabled(enable: Boolean) {
    view?.setAutoMute(enable)
    if (enable) {
      // Below Android 10 the foreground location permission counts as the background one.
      if (!LocationPermissions.hasBackgroundLocationPermission(view?.getActivity())) {
        view?.requestBackgroundLocationPermission()
      } else {
        enableBackgroundLocation()
      }
    } else {
      ReminderScheduler.cancelLocationJob(view?.getContext())
      settingsBody?.enableBackgroundLocation = false
      saveSettings()
    }
  }

  fun detachView() {
    this.view = null
  }

  fun setAutomuteAfterPurchase(enable: Boolean) {
    if (settingsBody == null) {
      return
    }
    settingsBody!!.automuteAfterPurchase = enable
    saveSettings()
  }

  fun setAreaNotificationsEnabled(enable: Boolean) {
    if (enable) {
      view?.setSmsEnabled(true)
      // With no areas, or none loaded yet, enabling sends the user to add an area instead of
      // sending any request.
      if (areas != null && areas!!.hasAreas()) {
        setAreaAlerts(true)
      } else {
        EventBus.getDefault().post(NavigateToAddAreaEvent(null))
      }
    } else {
      view?.setSmsEnabled(false)
      setAreaAlerts(false)
    }
  }

  /**
   * Example: distance 0 is stored and shown as 1. The value is kept only in the body and reaches
   * the backend with the next saveSettings call.
   */
  fun setMaxNotificationDistance(distance: Int) {
    val distanceCorrected = distance + 1
    view?.selectArea(distanceCorrected)
    if (settingsBody == null) {
      return
    }
    settingsBody!!.maxNotificationDistance = distanceCorrected
  }

  fun requestSync() {
    EventBus.getDefault().post(NavigateToAddAreaEvent(null))
  }

  /**
   * The three loads are independent; areas and subscription groups are fetched in both cases.
   */
  fun start() {
    if (settings == null) {
      loadSettings()
    } else {
      applySettings(settings)
    }
    loadAreas()
    loadSubscriptionGroups()
  }

  fun save() {
    saveSettings()
  }

  fun setWalkByNotifications(enable: Boolean) {
    if (settingsBody == null) {
      return
    }
    settingsBody!!.enableWalkByNotifications = enable
    saveSettings()
  }

  fun showNotificationModePicker() {
    // The mode picker with four options is offered only below Android 8.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      view?.showLoading()
    } else {
      // The array order sets the meaning of the index stored by setNotificationMode: 0 silent, 1
      // vibrate only, 2 sound only, 3 sound and vibrate.
      view?.showPermissionRequest(arrayOf(
          StringResources.getString(R.string.notification_mode_silent),
          StringResources.getString(R.string.notification_mode_vibrate_only),
          StringResources.getString(R.string.notification_mode_sound_only),
          StringResources.getString(R.string.notification_mode_sound_and_vibrate)
      ), AppPrefs.notificationMode)
    }
  }

  /**
   * Tells the rest of the app about changed settings only if saveSettings has run at least once
   * since construction.
   */
  fun finishPendingSave() {
    if (pendingSave) {
      EventBus.getDefault().post(NotificationSettingsChangedEvent())
      SessionManager.refreshSession()
    }
  }

  fun setMuted(enable: Boolean) {
    view?.setPushEnabled(enable)
    view?.showError(null)
    // Unmuting moves the mute end to now, so the save's success callback finds no future mute end
    // and clears the stored one as well.
    if (!enable) {
      settingsBody?.enableNotifications = true
      view?.setLoadingVisible(true)
      settingsBody?.muteNotificationsUntil = DateTime.now().withZone(DateTimeZone.UTC)
      saveSettings()
      AppPrefs.muteUntil = null
    } else {
      AnalyticsTracker.trackDisableNotifications()
    }
  }

  fun setMuteOption(muteOption: MuteOption?) {
    if (settingsBody == null || muteOption == null) {
      return
    }
    // A timed mute goes to the given hour muteOption.days days from now; minutes are kept.
    // Example: at 14:37:12, days 1 and hour 8 give 08:37:00.000 local time the next day, stored in
    // UTC.
    if (muteOption.forever) {
      settingsBody!!.enableNotifications = false
      settingsBody!!.muteNotificationsUntil = null
    } else {
      settingsBody!!.enableNotifications = true
      settingsBody!!.muteNotificationsUntil = DateTime.now().plusDays(muteOption.days)
          .withHourOfDay(muteOption.hour).withSecondOfMinute(0).withMillisOfSecond(0)
          .withZone(DateTimeZone.UTC)
    }
    saveSettings()
    AnalyticsTracker.logMuteUntil(muteOption.id)
  }

  fun setNotificationMode(selectedIndex: Int) {
    if (view?.getContext() == null) {
      return
    }
    AppPrefs.notificationMode = selectedIndex
    view?.selectMuteDuration(selectedIndex)
  }

  private fun loadSubscriptionGroups() {
    Backend.getSubscriptionGroups(object : Backend.SubscriptionGroupsCallback2 {
      override fun onSubscriptionGroupsLoaded(subscriptionGroups: SubscriptionGroups?) {
        // The loaded groups are expected to be non-null here.
        view?.showSubscriptionGroups(subscriptionGroups!!.groups)
      }

      override fun onFailure(title: String, cause: String?) {
        view?.showSubscriptionGroups(null)
      }
    })
  }

  private fun loadSettings() {
    view?.showLoadingIndicator()
    Backend.getNotificationSettings(object : Backend.NotificationSettingsCallback2 {
      override fun onFailure(error: String, code: String?) {
        view?.hideLoadingIndicator()
        view?.showShortToast(error)
        // The screen has no body without settings, so a failed load leaves it.
        view?.popBackStack()
      }

      override fun onNotificationSettingsLoaded(settings: NotificationSettings?) {
        applySettings(settings!!)
        view?.hideLoadingIndicator()
      }
    })
  }

  private fun applySettings(settings: NotificationSettings) {
    view?.showMuteOptions(settings.muteOptions)
    // Quiet hours show as on while the server's mute end is in the future or notifications are
    // off; a future mute end stored in AppPrefs turns them on too, and a past one is removed.
    view?.setQuietHoursEnabled(settings.muteNotificationsUntil.isAfter(DateTime.now()) || !settings.enableNotifications)

    var muteUntil = AppPrefs.muteUntil
    if (muteUntil != null) {
      if (muteUntil.isAfter(DateTime.now())) {
        view?.setQuietHoursEnabled(true)
      } else {
        AppPrefs.muteUntil = null
      }
    }
    if ("" == settings.muteTimeLeftText) {
      view?.showError(null)
    } else {
      view?.showError(settings.muteTimeLeftText)
    }
    view?.showFrequencies(settings.notificationFrequencies)
    // True only when notifications are on and not muted beyond one day from now.
    view?.setLoadingVisible(!settings.muteNotificationsUntil.isAfter(DateTime.now().plusDays(1)) && settings.enableNotifications)
    view?.selectArea(settings.maxNotificationDistance)
    view?.selectFrequency(settings.maxNotificationDistance)
    view?.setSoundEnabled(settings.notifyFrequentlyFromFavourites)
    view?.setNotificationsEnabled(settings.automuteAfterPurchase)
    val enableBackgroundLocation = LocationPermissions.hasBackgroundLocationPermission(view?.getActivity())
    // The background location switch shows on only when the server flag is set and the permission
    // is actually granted.
    view?.setDarkMode(settings.enableBackgroundLocation && enableBackgroundLocation)
    view?.setLocationEnabled(settings.enableWalkByNotifications)
    val profile = SessionManager.getProfile()
    // Without a profile or its features this view state is left unchanged.
    if (profile?.features != null) {
      view?.setAutoMute(profile.features.canUseWalkBy && settings.enableBackgroundLocation && enableBackgroundLocation)
    }
    settingsBody = NotificationSettingsBody(settings)
  }

  private fun setAreaAlerts(alerts: Boolean) {
    if (areas == null || !areas!!.hasAreas()) {
      return
    }
    // One request per area; each failure shows its own toast, and areas that succeeded stay
    // changed.
    for ((areaId) in areas!!.areas) {
      Backend.setAreaActive(areaId, alerts, object : Backend.SuccessCallback {
        override fun onFailure(error: String, code: String?) {
          view?.showShortToast(error)
        }

        override fun onSuccess(message: String?) {}
      })
    }
  }

  fun setNotificationFrequency(notificationFrequency: NotificationFrequency?) {
    if (settingsBody == null || notificationFrequency == null) {
      return
    }
    settingsBody!!.notificationFrequency = notificationFrequency.id
    saveSettings()
  }

  fun loadAreas() {
    Backend.getAreas(object : Backend.AreasCallback {
      override fun onAreasLoaded(areas: Areas) {
        this@NotificationSettingsPresenter2.areas = areas
        view?.showAreas(areas)
        view?.setSmsEnabled(areas.hasActiveAreas())
        view?.setVibrationEnabled(areas.hasActiveAreas())
      }

      override fun onFailure(error: String, code: String?) {
        view?.showShortToast(error)
      }
    })
  }

  private fun saveSettings() {
    if (settingsBody == null) {
      return
    }
    pendingSave = true
    Backend.updateNotificationSettings(settingsBody!!, object : Backend.SuccessCallback {
      override fun onSuccess(message: String?) {
        // Stores a future mute end in the device time zone, so applySettings can keep quiet hours
        // on until it passes.
        if (settingsBody!!.muteNotificationsUntil != null && settingsBody!!.muteNotificationsUntil!!.isAfterNow) {
          AppPrefs.muteUntil = settingsBody!!.muteNotificationsUntil!!.withZone(DateTimeZone.getDefault())
        } else {
          AppPrefs.muteUntil = null
        }
        // With notifications off, background location updates are stopped.
        if (!settingsBody!!.enableNotifications) {
          ReminderScheduler.cancelLocationJob(view?.getContext())
        }
        AnalyticsTracker.logFrequency(settingsBody!!.notificationFrequency!!, settingsBody!!.maxNotificationDistance)
      }

      override fun onFailure(error: String, code: String?) {
        view?.showShortToast(error)
        AnalyticsTracker.trackFailedSettings("notifications", code)
      }
    })
  }

  fun setSubscriptionGroupEnabled(groupId: String, enabled: Boolean) {
    Backend.setSubscriptionGroup(groupId, SetSubscriptionGroupBody(enabled), object : Backend.SuccessCallback {
      override fun onSuccess(message: String?) {}

      override fun onFailure(error: String, code: String?) {
        view?.showShortToast(error)
        // Reloads the groups so the view shows the server's state again after a failed toggle.
        loadSubscriptionGroups()
      }
    })
  }

}
