/*
 * Routes a GenericResponse result to a Backend.SuccessCallback: the message goes to onSuccess on
 * 2xx statuses, and error statuses and network failures go to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GenericResponseCallbackAdapter5(private val callback: Backend.SuccessCallback) :
        Callback<GenericResponse> {
    override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
        if (response.isSuccessful) {
            // Within apply, this is the GenericResponse body, and its message is what onSuccess
            // receives.
            response.body()!!.apply {
                callback.onSuccess(this.message)
            }
        } else {
            callback.onFailure(Backend.getErrorMessage(response), null)
        }
    }

    override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
        callback.onFailure(Backend.getNoInternetMessage(), t?.message)
    }
}
