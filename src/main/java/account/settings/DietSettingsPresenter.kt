/*
 * Keeps the diet tags of the notification settings in step with the checkboxes and sends each
 * change to the backend. load either applies the settings handed in or fetches them; syncDietState
 * paints the view and creates the editable body, and onDietToggled edits that body, updates the
 * related boxes and saves at once. The tags form two groups: lacto-ovo implies vegetarian, and
 * low-lactose implies lactose-free, which implies milk-free; implied boxes are shown checked and
 * dimmed. publishChanges announces the change only after a save was attempted.
 */
package account.settings

import api.AnalyticsTracker
import club.calravo.android.backend.Backend
import club.calravo.android.model.NotificationSettings
import club.calravo.android.model.post.NotificationSettingsBody
import events.NotificationSettingsChangedEvent
import session.SessionManager
import org.greenrobot.eventbus.EventBus

class DietSettingsPresenter(view: DietSettingsView?, private val initialSettings: NotificationSettings?) {
    /**
     * Nullable so that detachView can cut the link; every call goes through view?. and is dropped
     * once detached.
     */
    var view: DietSettingsView? = view
        private set

    /**
     * Editable copy of the loaded settings; it stays null until syncDietState runs, and
     * onDietToggled ignores clicks until then.
     */
    private var settingsBody: NotificationSettingsBody? = null
    /**
     * Set on the first save attempt, whether or not that save succeeds; it makes load refetch
     * instead of reusing the initial settings, and it lets publishChanges fire.
     */
    private var bodySent: Boolean = false

    private fun fetchSettings() {
        view?.showLoadingIndicator()
        Backend.getNotificationSettings(object : Backend.NotificationSettingsCallback2 {
            override fun onNotificationSettingsLoaded(settings: NotificationSettings?) {
                syncDietState(settings!!)
                view?.hideLoadingIndicator()
            }

            override fun onFailure(userError: String, errorDetails: String?) {
                view?.hideLoadingIndicator()
                view?.showShortToast(userError)
                // On failure the screen is left, since there is no loaded state to edit.
                view?.popBackStack()
            }
        })
    }

    private fun saveSettings() {
        // Nothing can be sent before the settings were loaded.
        val body: NotificationSettingsBody = settingsBody ?: return
        bodySent = true
        Backend.updateNotificationSettings(body, object : Backend.SuccessCallback {
            // Success needs no action because the checkboxes already show the new state.
            override fun onSuccess(message: String?) { }

            override fun onFailure(userError: String, errorDetails: String?) {
                view?.showShortToast(userError)
                AnalyticsTracker.trackFailedSettings("diet", errorDetails)
            }
        })
    }

    private fun syncDietState(settings: NotificationSettings) {
        // Start from all six boxes unchecked and undimmed, then set only what the tags imply.
        for (tag in listOf("lacto-ovo", "vegetarian", "low-lactose", "lactose-free", "milk-free", "gluten-free")) {
            view?.setDietChecked(tag, false)
            view?.setDietDimmed(tag, false)
        }
        for (tag in settings.tags) {
            when (tag) {
                "vegetarian" -> {
                    // Each case skips itself when a stronger tag of its group is also present, so
                    // the stronger tag wins whatever the list order. Example: tags [vegetarian,
                    // lacto-ovo] end with lacto-ovo checked and vegetarian checked and dimmed.
                    if (!settings.tags.contains("lacto-ovo")) {
                        view?.setDietChecked("lacto-ovo", false)
                        view?.setDietChecked("vegetarian", true)
                    }
                }
                "milk-free" -> {
                    if (!settings.tags.contains("low-lactose") &&
                        !settings.tags.contains("lactose-free")
                    ) {
                        view?.setDietChecked("low-lactose", false)
                        view?.setDietChecked("lactose-free", false)
                        view?.setDietChecked("milk-free", true)
                    }
                }
                "lactose-free" -> {
                    if (!settings.tags.contains("low-lactose")) {
                        view?.setDietChecked("low-lactose", false)
                        view?.setDietChecked("lactose-free", true)
                        view?.setDietChecked("milk-free", true)
                        view?.setDietDimmed("milk-free", true)
                    }
                }
                "low-lactose" -> {
                    view?.setDietChecked("low-lactose", true)
                    view?.setDietChecked("lactose-free", true)
                    view?.setDietDimmed("lactose-free", true)
                    view?.setDietChecked("milk-free", true)
                    view?.setDietDimmed("milk-free", true)
                }
                "lacto-ovo" -> {
                    view?.setDietChecked("lacto-ovo", true)
                    view?.setDietChecked("vegetarian", true)
                    view?.setDietDimmed("vegetarian", true)
                }
                "gluten-free" -> {
                    view?.setDietChecked("gluten-free", true)
                }
            }
        }

        // Built last, so clicks are accepted only once the boxes reflect the loaded tags.
        this.settingsBody = NotificationSettingsBody(settings)
    }

    fun onDietToggled(tag: String, checked: Boolean) {
        val settingsBody = this.settingsBody ?: return
        // Each group first drops all of its tags and then adds at most the clicked one, so after a
        // toggle a group holds one tag at most. Example: checking low-lactose on [lactose-free,
        // gluten-free] gives [gluten-free, low-lactose] and shows lactose-free and milk-free
        // checked and dimmed.
        when (tag) {
            "vegetarian" -> {
                settingsBody.tags.remove("lacto-ovo")
                settingsBody.tags.remove("vegetarian")
                if (checked) {
                    settingsBody.tags.add("vegetarian")
                    view?.setDietChecked("lacto-ovo", false)
                }
            }
            "milk-free" -> {
                settingsBody.tags.remove("low-lactose")
                settingsBody.tags.remove("lactose-free")
                settingsBody.tags.remove("milk-free")
                if (checked) {
                    settingsBody.tags.add("milk-free")
                    view?.setDietChecked("low-lactose", false)
                    view?.setDietChecked("lactose-free", false)
                }
            }
            "lactose-free" -> {
                settingsBody.tags.remove("low-lactose")
                settingsBody.tags.remove("lactose-free")
                settingsBody.tags.remove("milk-free")
                if (checked) {
                    settingsBody.tags.add("lactose-free")
                    view?.setDietChecked("low-lactose", false)
                    view?.setDietChecked("milk-free", true)
                    view?.setDietDimmed("milk-free", true)
                } else {
                    view?.setDietChecked("milk-free", false)
                    view?.setDietDimmed("milk-free", false)
                }
            }
            "low-lactose" -> {
                settingsBody.tags.remove("low-lactose")
                settingsBody.tags.remove("lactose-free")
                settingsBody.tags.remove("milk-free")
                if (checked) {
                    settingsBody.tags.add("low-lactose")
                    view?.setDietChecked("lactose-free", true)
                    view?.setDietDimmed("lactose-free", true)
                    view?.setDietChecked("milk-free", true)
                    view?.setDietDimmed("milk-free", true)
                } else {
                    view?.setDietChecked("lactose-free", false)
                    view?.setDietDimmed("lactose-free", false)
                    view?.setDietChecked("milk-free", false)
                    view?.setDietDimmed("milk-free", false)
                }
            }
            "lacto-ovo" -> {
                settingsBody.tags.remove("lacto-ovo")
                settingsBody.tags.remove("vegetarian")
                if (checked) {
                    settingsBody.tags.add("lacto-ovo")
                    view?.setDietChecked("vegetarian", true)
                    view?.setDietDimmed("vegetarian", true)
                } else {
                    view?.setDietChecked("vegetarian", false)
                    view?.setDietDimmed("vegetarian", false)
                }
            }
            "gluten-free" -> {
                settingsBody.tags.remove("gluten-free")
                if (checked) {
                    settingsBody.tags.add("gluten-free")
                }
            }
        }

        // Every call that gets past the null check saves, including one with an unknown tag that
        // changed nothing.
        saveSettings()
    }

    fun detachView() {
        view = null
    }

    fun load() {
        // Initial settings are used only before any save; after that, coming back to the screen
        // reads the server state.
        if (initialSettings != null && !bodySent) {
            syncDietState(initialSettings)
        } else {
            fetchSettings()
        }
    }

    fun publishChanges() {
        // Once set, bodySent stays true for this presenter, so every later stop announces the
        // change again.
        if (bodySent) {
            EventBus.getDefault().post(NotificationSettingsChangedEvent())
            SessionManager.refreshSession()
        }
    }
}
