/*
 * Passes a Tags response body to Backend.TagsCallback.onTagsLoaded on a 2xx status, and a failure
 * text otherwise.
 */
package club.calravo.android.backend

import club.calravo.android.model.Tags
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class TagsResponseCallback constructor(val callback: Backend.TagsCallback) : Callback<Tags> {

	override fun onFailure(call: Call<Tags>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<Tags>, response: Response<Tags>) {
		if (response.isSuccessful) {
			callback.onTagsLoaded(response.body()!!)
		} else {
			// The user error here is the HTTP status message from response.message(), not
			// Backend.getErrorMessage.
			callback.onFailure(response.message(), null)
		}
	}
}
