/*
 * Backs the main settings screen: it turns taps into navigation events on the EventBus and handles
 * the language choice. loadSettings caches the notification settings so the diet and notification
 * screens get them with their navigation events; if it has not succeeded, those events carry null
 * and NotificationSettingsPresenter2 fetches the settings itself. A language change is applied
 * locally first and then sent to the backend.
 */
package account.settings

import app.prefs.AppPrefs
import app.prefs.StringResources
import app.prefs.SupportedLanguageIds
import club.calravo.android.backend.Backend
import club.calravo.android.model.NotificationSettings
import club.calravo.android.model.SupportedLanguage
import club.calravo.android.model.post.LangBody
import events.LanguageChangedEvent
import events.NavigateToChangePasswordEvent
import events.NavigateToCodesEvent
import events.NavigateToDietSettingsEvent
import events.NavigateToFavoritesEvent
import events.NavigateToMyInfoEvent
import events.NavigateToNotificationSettingsEvent
import events.NavigateToPaymentMethodsEvent
import session.SessionManager
import org.greenrobot.eventbus.EventBus

class SettingsPresenter(private var view: LanguageSelectionView?) {
    /**
     * Null until a load succeeds; a failed load leaves the earlier value.
     */
    private var settings: NotificationSettings? = null

    fun loadSettings() {
        Backend.getNotificationSettings(object :
            Backend.NotificationSettingsCallback2 {
            override fun onNotificationSettingsLoaded(settings: NotificationSettings?) {
                this@SettingsPresenter.settings = settings
            }

            override fun onFailure(userError: String, s: String?) {}
        })
    }

    fun showLanguages() {
        if (view?.getContext() == null) {
            return
        }

        val env = SessionManager.getEnvironment()
        // Without an environment or its language list no picker is shown.
        val languages = env?.SUPPORTED_LANGUAGES_WITH_NAMES ?: return

        // Index into the filtered list, not the environment's list. Example: [en, xx, de] with xx
        // not in SupportedLanguageIds and de current gives [en, de] and 1; with no match it stays
        // 0.
        var selected = 0
        val language = AppPrefs.getLanguage()
        var list = ArrayList<SupportedLanguage>()
        for (l in languages) {
            if (!SupportedLanguageIds.ids.contains(l.id)) continue
            list.add(l)
            if (l.id == language) {
                selected = list.size - 1
            }
        }
        view?.showLanguages(list, selected)
    }

    fun setLanguage(language: SupportedLanguage) {
        if (view?.getContext() == null) {
            return
        }
        val env = SessionManager.getEnvironment()
        if (env?.SUPPORTED_LANGUAGES_WITH_NAMES == null) return
        if (view?.getContext() == null) return

        // Prefs and strings change before the event is posted, so its listeners already read the
        // new language.
        AppPrefs.setLanguage(language.id)
        StringResources.setLanguage(language.id)
        view?.showEmptyState()
        EventBus.getDefault().post(LanguageChangedEvent())

        val body = LangBody()
        body.language = language.id
        Backend.setLanguage(body, LanguageCallback())
        SessionManager.refreshSession()
    }

    fun showChangePassword() {
        EventBus.getDefault().post(NavigateToChangePasswordEvent())
    }

    fun showCodes() {
        EventBus.getDefault().post(NavigateToCodesEvent(null))
    }

    fun showDietSettings() {
        EventBus.getDefault().post(NavigateToDietSettingsEvent(settings))
    }

    fun showFavorites() {
        EventBus.getDefault().post(NavigateToFavoritesEvent())
    }

    fun showMyInfo() {
        EventBus.getDefault().post(NavigateToMyInfoEvent())
    }

    fun showNotificationSettings() {
        EventBus.getDefault().post(NavigateToNotificationSettingsEvent(settings))
    }

    fun showPaymentMethods() {
        EventBus.getDefault().post(NavigateToPaymentMethodsEvent())
    }

    /**
     * Both results are ignored, so the local language stays changed even when the backend call
     * fails.
     */
    class LanguageCallback : Backend.SuccessCallback {
        override fun onSuccess(message: String?) {}
        override fun onFailure(userError: String, technicalError: String?) {}
    }

    fun refreshSettings() {
        loadSettings()
    }

    fun detach() {
        view = null
    }
}
