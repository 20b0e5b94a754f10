/*
 * Unwraps the profile from a ProfileContainer for a Backend.ProfileCallback2 listener, which is
 * exposed as a public property rather than kept private.
 */
package club.calravo.android.backend

import club.calravo.android.model.ProfileContainer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ProfileCallback constructor(val callback: Backend.ProfileCallback2) : Callback<ProfileContainer> {

	override fun onFailure(call: Call<ProfileContainer>, e: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), e.message)
	}

	override fun onResponse(call: Call<ProfileContainer>, response: Response<ProfileContainer>) {
		if (response.isSuccessful) {
			callback.onProfileLoaded(response.body()!!.profile)
		} else {
			// Reports the HTTP reason phrase from response.message() instead of
			// Backend.getErrorMessage, so the server's error body is not read.
			callback.onFailure(response.message(), null)
		}
	}
}
