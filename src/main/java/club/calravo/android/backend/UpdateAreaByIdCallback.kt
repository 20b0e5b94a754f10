/*
 * Adapts a GenericResponse call to Backend.SuccessCallback: a 2xx status gives onSuccess the
 * body's message, and any other outcome gives onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UpdateAreaByIdCallback(
        private val callback: Backend.SuccessCallback
) : Callback<GenericResponse> {

    override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
        if (response.isSuccessful) {
            callback.onSuccess(response.body()!!.message)
        } else {
            callback.onFailure(Backend.getErrorMessage(response), null)
        }
    }

    override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
        // Transport failure with no response: Backend.getNoInternetMessage is the user error, and
        // the throwable's message is the detail.
        callback.onFailure(Backend.getNoInternetMessage(), t.message)
    }
}
