/*
 * Completes a registration request by handing the RegisterResponse to the onUserEdited method of a
 * Backend.EditUserCallback, so registering reports through the same listener type used for editing
 * a user.
 */
package club.calravo.android.backend

import club.calravo.android.model.RegisterResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class RegisterCallback(private val callback: Backend.EditUserCallback) : Callback<RegisterResponse> {

	override fun onFailure(call: Call<RegisterResponse>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<RegisterResponse>,
	                        response: Response<RegisterResponse>
	) {
		if (response.isSuccessful) {
			val registerResponse = response.body()!!
			callback.onUserEdited(registerResponse)
		} else {
			// A non-2xx status passes the Backend.getErrorMessage text with a null detail, which
			// sets it apart from transport failures.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
