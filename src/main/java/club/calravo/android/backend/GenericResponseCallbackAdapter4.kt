/*
 * Reports a GenericResponse call to a Backend.SuccessCallback, passing the body's message on a 2xx
 * status and sending other statuses and transport errors to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GenericResponseCallbackAdapter4(private val callback: Backend.SuccessCallback) :
        Callback<GenericResponse> {
    override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
        if (response.isSuccessful) {
            // The apply block scopes this to the GenericResponse, so message is its field.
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
