/*
 * Relays a GenericResponse call to Backend.SuccessCallback, giving onSuccess the body's message
 * when the status is 2xx.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateAreaCallback(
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
			// Non-2xx: the text comes from Backend.getErrorMessage and the detail is null, while a
			// transport failure carries the throwable's message.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
