/*
 * Turns the Retrofit result of a GenericResponse call into Backend.SuccessCallback calls: a 2xx
 * response hands its body's message to onSuccess, and anything else becomes onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddDeviceTokenCallback(
	private val callback: Backend.SuccessCallback
) : Callback<GenericResponse> {

	override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
		// No response at all: the throwable's message goes along as the detail.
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
