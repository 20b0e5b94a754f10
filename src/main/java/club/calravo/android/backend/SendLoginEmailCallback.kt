/*
 * Forwards the outcome of a GenericResponse call to Backend.SuccessCallback, with the body's
 * message on a 2xx status.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SendLoginEmailCallback(private val callback: Backend.SuccessCallback) : Callback<GenericResponse> {

	override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
		// The network call itself failed: the user sees Backend.getNoInternetMessage, and the
		// throwable's message is kept as the detail.
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<GenericResponse>,
						response: Response<GenericResponse>) {
		if (response.isSuccessful) {
			callback.onSuccess(response.body()!!.message)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
