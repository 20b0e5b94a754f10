/*
 * Maps the payment call onto a Backend.PaymentCallback2 listener with four outcomes instead of the
 * usual success/failure pair. A timeout counts as completion, other transport failures as a
 * redirect, a 2xx body as a payment response and a non-2xx status as an error.
 */
package club.calravo.android.backend

import club.calravo.android.model.PaymentResponse
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PaymentCallback(private val callback: Backend.PaymentCallback2) : Callback<PaymentResponse> {

	override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {
		// A timeout is reported separately from other failures
		if (t is SocketTimeoutException) {
			// A SocketTimeoutException makes the listener treat the payment as complete, not as an
			// error.
			callback.onPaymentComplete()
		} else {
			// Passes the throwable's message, which may be null, as the redirect detail.
			callback.onPaymentRedirect(t.message)
		}
	}

	override fun onResponse(call: Call<PaymentResponse>,
	                        response: Response<PaymentResponse>) {
		if (response.isSuccessful) {
			callback.onPaymentResponse(response.body()!!)
		} else {
			// A non-2xx status goes to onError with only the Backend.getErrorMessage text.
			callback.onError(Backend.getErrorMessage(response))
		}
	}
}
