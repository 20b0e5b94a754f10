/*
 * Forwards a Retrofit Credits call to Backend.CreditsCallback. A 2xx body goes to onCreditsLoaded,
 * and error statuses and transport failures go to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.Credits
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreditsCallback2(
	private val callback: Backend.CreditsCallback
) : Callback<Credits> {

	override fun onFailure(call: Call<Credits>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<Credits>, response: Response<Credits>) {
		if (response.isSuccessful) {
			val credits = response.body()
			callback.onCreditsLoaded(credits!!)
		} else {
			// The error text is built from the response itself, so there is no throwable detail.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
