package club.calravo.android.backend

import ig.e0_2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Success depends on status alone, so an empty 2xx body is accepted here.
 */
class VoidResponseCallback(
	private val callback: Backend.SuccessCallback
) : Callback<e0_2> {

	override fun onFailure(call: Call<e0_2>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<e0_2>, response: Response<e0_2>) {
		if (response.isSuccessful) {
			// The response body is not read; success carries no message.
			callback.onSuccess(null)
		} else {
			// Status outside 200..299, with null detail.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
