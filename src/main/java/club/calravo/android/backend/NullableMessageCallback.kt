/*
 * Routes a GenericResponse to a Backend.SuccessCallback like MessageCallback does, except that a
 * 2xx reply without a body is accepted.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class NullableMessageCallback(private val callback: Backend.SuccessCallback) : Callback<GenericResponse> {
	override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<GenericResponse>,
							response: Response<GenericResponse>) {
		if (response.isSuccessful) {
			// The safe call yields null when there is no body, so a bodiless 204 reply reaches
			// onSuccess(null) and the listener must accept a null message.
			callback.onSuccess(response.body()?.message)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
