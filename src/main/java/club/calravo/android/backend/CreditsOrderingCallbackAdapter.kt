/*
 * Relays a typed CreditsOrderingInfo result to a Backend.CreditsOrderingInfoCallback, sending
 * error statuses and transport failures to the same onFailure method with different messages.
 */
package club.calravo.android.backend

import club.calravo.android.model.post.CreditsOrderingInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreditsOrderingCallbackAdapter(private val callback: Backend.CreditsOrderingInfoCallback) :
        Callback<CreditsOrderingInfo> {
    override fun onFailure(call: Call<CreditsOrderingInfo>, t: Throwable) {
        // A transport failure passes the no-internet text plus the throwable's message as the
        // second argument.
        callback.onFailure(Backend.getNoInternetMessage(), t?.message)
    }

    override fun onResponse(
        call: Call<CreditsOrderingInfo>,
        response: Response<CreditsOrderingInfo>
    ) {
        // isSuccessful holds for 2xx statuses; a body is expected to be present then.
        if (response.isSuccessful) {
            callback.onCreditsOrderingInfoLoaded(response.body()!!)
        } else {
            callback.onFailure(Backend.getErrorMessage(response), null)
        }
    }
}
