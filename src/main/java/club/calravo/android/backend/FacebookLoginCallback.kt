/*
 * Turns the Retrofit result of the Facebook login call into calls on a
 * Backend.FacebookLoginCallback2 listener. Each outcome reaches exactly one listener method:
 * loaded data, an email error, a token error or a general failure.
 */
package club.calravo.android.backend

import club.calravo.android.model.FacebookLoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class FacebookLoginCallback(private val callback: Backend.FacebookLoginCallback2) : Callback<FacebookLoginResponse> {

	override fun onFailure(call: Call<FacebookLoginResponse>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<FacebookLoginResponse>, response: Response<FacebookLoginResponse>) {
		if (response.isSuccessful) {
			callback.onFacebookLoginLoaded(response.body()!!)
		} else {
			// A 418 status goes to onFacebookEmailError and 451 to onFacebookTokenError. Any other
			// non-2xx code, for example 500, falls through to onFailure with no throwable detail.
			if (response.code() == 418) {
				callback.onFacebookEmailError(Backend.getErrorMessage(response))
			} else if (response.code() == 451) {
				callback.onFacebookTokenError(Backend.getErrorMessage(response))
			} else {
				callback.onFailure(Backend.getErrorMessage(response), null)
			}
		}
	}
}
