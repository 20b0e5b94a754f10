/*
 * Routes the OrderingInfo call into a Backend.OrderingInfoCallback2 listener. A 2xx body goes to
 * onOrderingInfoLoaded, and a non-2xx status goes to onFailure with Backend.getErrorMessage text
 * and a null detail.
 */
package club.calravo.android.backend

import club.calravo.android.model.OrderingInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class OrderingInfoCallback(private val callback: Backend.OrderingInfoCallback2) : Callback<OrderingInfo> {

	/**
	 * Network or conversion exceptions land here rather than in onResponse.
	 */
	override fun onFailure(call: Call<OrderingInfo>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<OrderingInfo>, response: Response<OrderingInfo>) {
		if (response.isSuccessful) {
			callback.onOrderingInfoLoaded(response.body()!!)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
