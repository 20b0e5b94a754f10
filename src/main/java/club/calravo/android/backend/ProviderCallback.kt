/*
 * Delivers a Provider body to a Backend.ProviderCallback2 listener. As in ProfileCallback, a
 * non-2xx status is reported with the HTTP reason phrase from response.message(), not
 * Backend.getErrorMessage.
 */
package club.calravo.android.backend

import club.calravo.android.model.Provider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ProviderCallback constructor(val callback: Backend.ProviderCallback2) : Callback<Provider> {

	override fun onFailure(call: Call<Provider>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<Provider>, response: Response<Provider>) {
		if (response.isSuccessful) {
			callback.onProviderLoaded(response.body()!!)
		} else {
			callback.onFailure(response.message(), null)
		}
	}
}
