/*
 * Turns a GenericResponse call into Backend.SuccessCallback events. On 2xx, only the body's
 * message reaches onSuccess. Error statuses and transport failures go to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GenericResponseCallback(
        private val callback: Backend.SuccessCallback
) : Callback<GenericResponse> {

    override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
        callback.onFailure(Backend.getNoInternetMessage(), t.message)
    }

    override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
        if (response.isSuccessful) {
            val genericResponse = response.body()!!
            callback.onSuccess(genericResponse.message)
        } else {
            // Backend.getErrorMessage reads the failed response, so no throwable detail exists and
            // null is passed.
            callback.onFailure(Backend.getErrorMessage(response), null)
        }
    }
}
