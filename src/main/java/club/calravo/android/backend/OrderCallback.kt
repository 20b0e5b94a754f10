/*
 * Unwraps the order from an OrderContainer and hands it to a Backend.OrderCallback2 listener. Only
 * the inner order reaches onOrderLoaded, while non-2xx replies and transport failures go to
 * onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.OrderContainer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class OrderCallback(private val callback: Backend.OrderCallback2) : Callback<OrderContainer> {

	override fun onFailure(call: Call<OrderContainer>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<OrderContainer>,
	                      response: Response<OrderContainer>) {
		if (response.isSuccessful) {
			// Throws if a 2xx reply has no body, before the container is unwrapped.
			callback.onOrderLoaded(response.body()!!.order)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
