/*
 * Forwards a Retrofit Codes call to Backend.CodesCallback. A 2xx body goes to onCodesLoaded, and
 * anything else goes to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.Codes
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CodesCallback2(
	private val callback: Backend.CodesCallback
) : Callback<Codes> {

	override fun onFailure(call: Call<Codes>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<Codes>, response: Response<Codes>) {
		if (response.isSuccessful) {
			val codes = response.body()
			// The body is expected on any 2xx reply; if it is null, !! throws instead of calling
			// back.
			callback.onCodesLoaded(codes!!)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
