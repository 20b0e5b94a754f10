/*
 * Adapts a Retrofit ActiveProviders call to Backend.ActiveProvidersCallback. A 2xx body goes to
 * onActiveProvidersLoaded. An error status goes to onFailure with Backend.getErrorMessage. A
 * transport failure goes to onFailure with the no-internet message.
 */
package club.calravo.android.backend

import club.calravo.android.model.ActiveProviders
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActiveProvidersCallback2(
	private val callback: Backend.ActiveProvidersCallback
) : Callback<ActiveProviders> {

	override fun onFailure(call: Call<ActiveProviders>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<ActiveProviders>, response: Response<ActiveProviders>) {
		if (response.isSuccessful) {
			val activeProviders = response.body()
			callback.onActiveProvidersLoaded(activeProviders!!)
		} else {
			// An HTTP error has no throwable, so the detail argument is null.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
