/*
 * Forwards a GenericResponse call to a Backend.GenericCallback. A 2xx body goes to onCodeVerified,
 * while a non-2xx status or a transport failure goes to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GenericResultCallback(private val callback: Backend.GenericCallback) : Callback<GenericResponse> {

	override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<GenericResponse>,
	                        response: Response<GenericResponse>) {
		if (response.isSuccessful) {
			// The !! throws if a 2xx reply has no body, so onCodeVerified only ever receives a
			// non-null GenericResponse.
			callback.onCodeVerified(response.body()!!)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
