/*
 * Bridges a GenericResponse call to Backend.SuccessCallback: a 2xx status yields the body's
 * message, and other statuses or network errors yield onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateInfoCallback(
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
			// The server's error status is worded by Backend.getErrorMessage, with no detail.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
