/*
 * Forwards a RegisterResponse call to Backend.RegisterCallback2. The whole 2xx body goes to
 * onRegistered, while error statuses and transport failures go to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.RegisterResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterResponseCallback(
	private val callback: Backend.RegisterCallback2
) : Callback<RegisterResponse> {

	override fun onFailure(call: Call<RegisterResponse>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<RegisterResponse>, response: Response<RegisterResponse>) {
		if (response.isSuccessful) {
			// A null body on a 2xx reply makes !! throw instead of calling back.
			val registerResponse = response.body()!!
			callback.onRegistered(registerResponse)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
