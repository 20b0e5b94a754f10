/*
 * Forwards a Retrofit Areas call to Backend.AreasCallback. A 2xx body reaches onAreasLoaded, while
 * error statuses and transport failures both end in onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.Areas
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AreasCallback2(
	private val callback: Backend.AreasCallback
) : Callback<Areas> {

	/**
	 * No HTTP response arrived here, so the throwable's message is passed as detail.
	 */
	override fun onFailure(call: Call<Areas>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<Areas>, response: Response<Areas>) {
		if (response.isSuccessful) {
			val areas = response.body()
			callback.onAreasLoaded(areas!!)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
