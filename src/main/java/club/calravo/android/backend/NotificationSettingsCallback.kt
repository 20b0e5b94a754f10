/*
 * Delivers NotificationSettings from a Retrofit call to a Backend.NotificationSettingsCallback2
 * listener. Transport failures report the no-internet text plus the throwable's message.
 */
package club.calravo.android.backend

import club.calravo.android.model.NotificationSettings
import app.prefs.StringResources
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class NotificationSettingsCallback(private val callback: Backend.NotificationSettingsCallback2) :
	Callback<NotificationSettings> {

	override fun onFailure(call: Call<NotificationSettings>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(
		call: Call<NotificationSettings>,
		response: Response<NotificationSettings>
	) {
		if (response.isSuccessful) {
			val notificationSettings = response.body()!!
			callback.onNotificationSettingsLoaded(notificationSettings)
		} else {
			// Non-2xx replies skip Backend.getErrorMessage, so the listener always gets the string
			// stored under error.somethingWrong, whatever error the server sent.
			callback.onFailure(StringResources.getStringByKey("error.somethingWrong"), null)
		}
	}
}
