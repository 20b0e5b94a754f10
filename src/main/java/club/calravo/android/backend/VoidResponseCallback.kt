/*
 * Handles calls whose body is a raw ResponseBody. Any 2xx status calls onSuccess(null), and error
 * statuses and transport failures go to onFailure.
 */
package club.calravo.android.backend

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VoidResponseCallback(
	private val callback: Backend.SuccessCallback
) : Callback<ResponseBody> {

	override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
		// Called only when no HTTP response arrived, such as a lost connection.
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
		if (response.isSuccessful) {
			// The response body is not read; success carries no message.
			callback.onSuccess(null)
		} else {
			// Error statuses are turned into text by Backend.getErrorMessage, with null detail.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
