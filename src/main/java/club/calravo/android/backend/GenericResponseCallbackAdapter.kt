/*
 * Converts a GenericResponse call into a Backend.SuccessCallback outcome: a 2xx status passes the
 * response's message to onSuccess, and anything else goes to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GenericResponseCallbackAdapter(private val callback: Backend.SuccessCallback) :
        Callback<GenericResponse> {
    override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
        if (response.isSuccessful) {
            // Inside apply the parsed body is the receiver, so this.message is the
            // GenericResponse's message field.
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
