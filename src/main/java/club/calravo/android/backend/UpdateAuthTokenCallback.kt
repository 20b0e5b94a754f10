/*
 * Turns a GenericResponse call's outcome into Backend.SuccessCallback calls: the body's message on
 * 2xx, and a user-facing error otherwise.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateAuthTokenCallback(
	private val callback: Backend.SuccessCallback
) : Callback<GenericResponse> {

	override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
		// No response reached the app, so Backend.getNoInternetMessage is shown, with the
		// throwable's message as detail.
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
		if (response.isSuccessful) {
			val genericResponse = response.body()!!
			callback.onSuccess(genericResponse.message)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
