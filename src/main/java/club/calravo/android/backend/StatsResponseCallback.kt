/*
 * Relays a Retrofit OfferingStats call's outcome to Backend.OfferingStatsCallback: the parsed body
 * on a 2xx reply, an error message otherwise.
 */
package club.calravo.android.backend

import club.calravo.android.model.OfferingStats
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class StatsResponseCallback(
        private val callback: Backend.OfferingStatsCallback
) : Callback<OfferingStats> {

    override fun onResponse(call: Call<OfferingStats>, response: Response<OfferingStats>) {
        if (response.isSuccessful) {
            callback.onOfferingStatsLoaded(response.body()!!)
        } else {
            callback.onFailure(Backend.getErrorMessage(response), null)
        }
    }

    override fun onFailure(call: Call<OfferingStats>, t: Throwable) {
        // Retrofit calls this when no HTTP response arrives, such as on an I/O error; the
        // throwable's message goes as detail.
        callback.onFailure(Backend.getNoInternetMessage(), t.message)
    }
}
