/*
 * Hands a GenericResponse call's result to Backend.SuccessCallback: onSuccess receives the body's
 * message on 2xx, and onFailure receives a user error otherwise.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateLocationCallback(
	private val callback: Backend.SuccessCallback
) : Callback<GenericResponse> {

	override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
		// Transport failure: Backend.getNoInternetMessage is the user error, and the throwable's
		// message is the detail.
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
