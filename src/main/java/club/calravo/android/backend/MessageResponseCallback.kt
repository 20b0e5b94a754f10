/*
 * Behaves the same as GenericResponseCallback. A 2xx reply hands the GenericResponse message to
 * onSuccess, and error statuses or transport failures reach onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageResponseCallback(
	private val callback: Backend.SuccessCallback
) : Callback<GenericResponse> {

	override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
		if (response.isSuccessful) {
			val genericResponse = response.body()!!
			// Only the message field is passed on; the rest of the body is dropped.
			callback.onSuccess(genericResponse.message)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
