/*
 * Delivers the Orders body of a 2xx reply to a Backend.OrdersCallback2 listener. Every other
 * outcome ends in onFailure, with either the no-internet text or the server-derived message.
 */
package club.calravo.android.backend

import club.calravo.android.model.Orders
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class OrdersCallback(private val callback: Backend.OrdersCallback2) : Callback<Orders> {

	override fun onFailure(call: Call<Orders>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<Orders>, response: Response<Orders>) {
		if (response.isSuccessful) {
			callback.onOrdersLoaded(response.body()!!)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
