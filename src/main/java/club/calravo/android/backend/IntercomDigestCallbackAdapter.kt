/*
 * Passes a loaded IntercomDigest to a Backend.IntercomDigestCallback on a 2xx status; error
 * statuses and transport failures both reach onFailure and differ only in the message source.
 */
package club.calravo.android.backend

import club.calravo.android.model.IntercomDigest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntercomDigestCallbackAdapter(private val callback: Backend.IntercomDigestCallback) :
        Callback<IntercomDigest> {
    override fun onFailure(call: Call<IntercomDigest>, t: Throwable) {
        callback.onFailure(Backend.getNoInternetMessage(), t?.message)
    }

    override fun onResponse(call: Call<IntercomDigest>, response: Response<IntercomDigest>) {
        if (response.isSuccessful) {
            callback.onIntercomDigestLoaded(response.body()!!)
        } else {
            // Error statuses carry no detail argument, only the text from Backend.getErrorMessage.
            callback.onFailure(Backend.getErrorMessage(response), null)
        }
    }

}
