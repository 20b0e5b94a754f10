/*
 * Maps a GenericResponse result onto a Backend.SuccessCallback: onSuccess gets the body's message
 * on a 2xx status, and onFailure covers error statuses and lost connections.
 */
package club.calravo.android.backend

import club.calravo.android.model.GenericResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GenericResponseCallbackAdapter2(private val callback: Backend.SuccessCallback) :
        Callback<GenericResponse> {
    override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
        if (response.isSuccessful) {
            // apply makes the GenericResponse the receiver, so this.message reads its message
            // field.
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
