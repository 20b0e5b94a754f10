/*
 * Sends the message of a 2xx GenericResponse to a Backend.SuccessCallback's onSuccess; error
 * statuses and transport failures go to its onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GenericResponseCallbackAdapter8(private val callback: Backend.SuccessCallback) :
        Callback<GenericResponse> {
    override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
        if (response.isSuccessful) {
            // Within the apply block this is the parsed GenericResponse, whose message is passed
            // on.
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
