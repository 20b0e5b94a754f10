/*
 * Delivers SubscriptionGroups from a 2xx reply to a Backend.SubscriptionGroupsCallback2 listener.
 * Non-2xx replies send Backend.getErrorMessage text to onFailure, and transport failures send the
 * no-internet text.
 */
package club.calravo.android.backend

import club.calravo.android.model.SubscriptionGroups
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SubscriptionGroupsCallback(private val callback: Backend.SubscriptionGroupsCallback2) :
	Callback<SubscriptionGroups> {

	override fun onFailure(call: Call<SubscriptionGroups>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(
		call: Call<SubscriptionGroups>,
		response: Response<SubscriptionGroups>
	) {
		if (response.isSuccessful) {
			// Throws if a 2xx reply has no body, so onSubscriptionGroupsLoaded never sees null.
			callback.onSubscriptionGroupsLoaded(response.body()!!)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
