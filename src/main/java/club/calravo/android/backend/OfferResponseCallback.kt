/*
 * Relays a Retrofit Offer call's outcome to Backend.OfferCallback: a 2xx reply hands the parsed
 * Offer to onOfferLoaded, anything else goes to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.Offer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class OfferResponseCallback(
        private val callback: Backend.OfferCallback
) : Callback<Offer> {

    override fun onResponse(call: Call<Offer>, response: Response<Offer>) {
        if (response.isSuccessful) {
            callback.onOfferLoaded(response.body()!!)
        } else {
            // HTTP errors report response.message(), the status-line text, not
            // Backend.getErrorMessage.
            callback.onFailure(response.message(), null)
        }
    }

    override fun onFailure(call: Call<Offer>, t: Throwable) {
        callback.onFailure(Backend.getNoInternetMessage(), t.message)
    }
}
