/*
 * Passes SearchTags from a 2xx reply to a Backend.SearchTagsCallback2 listener. Non-2xx statuses
 * and transport failures both reach onFailure, distinguished by message text and by whether a
 * throwable detail is present.
 */
package club.calravo.android.backend

import club.calravo.android.model.SearchTags
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SearchTagsCallback(private val callback: Backend.SearchTagsCallback2) : Callback<SearchTags> {

	override fun onFailure(call: Call<SearchTags>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<SearchTags>, response: Response<SearchTags>) {
		if (response.isSuccessful) {
			callback.onSearchTagsLoaded(response.body()!!)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
