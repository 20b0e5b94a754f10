/*
 * Passes the whole OrderConfirmation body of a 2xx reply to a Backend.OrderConfirmationCallback2
 * listener. A non-2xx status sends Backend.getErrorMessage text to onFailure, and a transport
 * failure sends the no-internet text with the throwable's message.
 */
package club.calravo.android.backend

import club.calravo.android.model.OrderConfirmation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class OrderConfirmationCallback(private val callback: Backend.OrderConfirmationCallback2) : Callback<OrderConfirmation> {

	override fun onFailure(call: Call<OrderConfirmation>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<OrderConfirmation>,
	                      response: Response<OrderConfirmation>) {
		if (response.isSuccessful) {
			callback.onOrderConfirmed(response.body()!!)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
