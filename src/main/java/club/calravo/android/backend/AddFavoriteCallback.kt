/*
 * Adapts a GenericResponse call to Backend.SuccessCallback, passing the body's message on a 2xx
 * response and a user error otherwise.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddFavoriteCallback(
	private val callback: Backend.SuccessCallback
) : Callback<GenericResponse> {

	/**
	 * Transport failure: the user sees Backend.getNoInternetMessage, and the throwable's message
	 * is the detail.
	 */
	override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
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
