/*
 * Delivers the server's CurrentTime to a Backend.CurrentTimeCallback, or reports a failure through
 * the same callback.
 */
package club.calravo.android.backend

import club.calravo.android.model.CurrentTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CurrentTimeCallbackAdapter(private val callback: Backend.CurrentTimeCallback) :
        Callback<CurrentTime> {
    override fun onFailure(call: Call<CurrentTime?>, t: Throwable) {
        callback.onFailure(Backend.getNoInternetMessage(), t?.message)
    }

    override fun onResponse(call: Call<CurrentTime?>, response: Response<CurrentTime?>) {
        if (response.isSuccessful) {
            callback.onCurrentTimeLoaded(response.body()!!)
        } else {
            // For a non-2xx status, the HTTP reason phrase from response.message() is sent instead
            // of Backend.getErrorMessage text.
            callback.onFailure(response.message(), null)
        }
    }

}
