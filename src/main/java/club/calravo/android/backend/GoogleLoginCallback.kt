/*
 * Turns the Google login call into Backend.GoogleLoginCallback2 events. Unlike
 * FacebookLoginCallback, it sends every non-2xx status through the single onFailure path, using
 * the message from Backend.getErrorMessage.
 */
package club.calravo.android.backend

import club.calravo.android.model.GoogleLoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GoogleLoginCallback(private val callback: Backend.GoogleLoginCallback2) : Callback<GoogleLoginResponse> {

	override fun onFailure(call: Call<GoogleLoginResponse>, t: Throwable) {
		// A transport failure pairs the shared no-internet text with the throwable's own message
		// as detail.
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<GoogleLoginResponse>,
	                        response: Response<GoogleLoginResponse>) {
		if (response.isSuccessful) {
			callback.onGoogleLoginLoaded(response.body()!!)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
