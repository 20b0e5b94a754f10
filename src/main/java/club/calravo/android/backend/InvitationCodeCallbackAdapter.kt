/*
 * Forwards a fetched InvitationCode to a Backend.InvitationCodeCallback, or reports an error
 * status or a lost connection through its onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.InvitationCode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InvitationCodeCallbackAdapter(private val callback: Backend.InvitationCodeCallback) :
        Callback<InvitationCode> {
    override fun onFailure(call: Call<InvitationCode>, t: Throwable) {
        // The second argument carries the throwable's message, which may be null.
        callback.onFailure(Backend.getNoInternetMessage(), t?.message)
    }

    override fun onResponse(call: Call<InvitationCode>, response: Response<InvitationCode>) {
        if (response.isSuccessful) {
            callback.onInvitationCodeLoaded(response.body()!!)
        } else {
            // Error statuses pass the Backend.getErrorMessage text and no detail.
            callback.onFailure(Backend.getErrorMessage(response), null)
        }
    }
}
