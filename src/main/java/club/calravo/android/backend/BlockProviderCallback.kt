/*
 * Reports a GenericResponse call to Backend.SuccessCallback: a 2xx response gives onSuccess the
 * body's message, while other statuses and transport errors give onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BlockProviderCallback(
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
			// Server answered with an error status: the text comes from Backend.getErrorMessage.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
