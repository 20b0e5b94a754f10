/*
 * Bridges Retrofit's Callback for a GenericResponse to Backend.SuccessCallback: success carries
 * the body's message, and failures carry a user-facing text.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddInterestedUserCallback(
	private val callback: Backend.SuccessCallback
) : Callback<GenericResponse> {

	override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
		if (response.isSuccessful) {
			val genericResponse = response.body()!!
			callback.onSuccess(genericResponse.message)
		} else {
			// A non-2xx status gets its text from Backend.getErrorMessage and has no detail.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
