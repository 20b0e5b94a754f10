/*
 * Forwards a Retrofit Token call to Backend.TokenCallback. A 2xx body goes to onTokenLoaded, and
 * failures go to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.Token
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TokenCallback2(
	private val callback: Backend.TokenCallback
) : Callback<Token> {

	override fun onFailure(call: Call<Token>, t: Throwable) {
		// Reached when no HTTP response arrived, so the throwable's message is the only detail.
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<Token>, response: Response<Token>) {
		if (response.isSuccessful) {
			val token = response.body()!!
			callback.onTokenLoaded(token)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
