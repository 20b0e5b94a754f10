/*
 * Converts a GenericResponse call's result to Backend.SuccessCallback: onSuccess gets the body's
 * message on 2xx, and onFailure gets a user error otherwise.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetFavoriteCallback(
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
			// Error status: Backend.getErrorMessage gives the text, and there is no detail.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
