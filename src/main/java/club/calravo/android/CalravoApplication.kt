package club.calravo.android

import android.app.Application
import api.AnalyticsTracker
import app.dialogs.NotificationHelper
import app.prefs.AppPrefs
import app.prefs.StringResources
import club.calravo.android.backend.Backend

/**
 * Sets the app-wide singletons going before any screen runs: the prefs first (the others read
 * them), then the backend services, the texts, the analytics and the notification channels.
 */
class CalravoApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppPrefs.init(this)
        Backend.initApis()
        StringResources.init(this)
        AnalyticsTracker.initialize(this)
        NotificationHelper.createChannels(this)
    }
}
