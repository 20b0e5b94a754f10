/*
 * Routes a payment call's outcome to Backend.PaymentCallback2 in four ways. A 2xx body goes to
 * onPaymentResponse, and an error status goes to onError. A socket timeout goes to
 * onPaymentComplete, and any other failure goes to onPaymentRedirect.
 */
package club.calravo.android.backend

import club.calravo.android.model.PaymentResponse
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentTimeoutCallback(
	private val callback: Backend.PaymentCallback2
) : Callback<PaymentResponse> {

	override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {
		// A SocketTimeoutException is reported as completion, so the caller gets no failure signal
		// for a timeout.
		if (t is SocketTimeoutException) {
			callback.onPaymentComplete()
		} else {
			callback.onPaymentRedirect(t.message)
		}
	}

	override fun onResponse(call: Call<PaymentResponse>, response: Response<PaymentResponse>) {
		if (response.isSuccessful) {
			val paymentResponse = response.body()!!
			callback.onPaymentResponse(paymentResponse)
		} else {
			callback.onError(Backend.getErrorMessage(response))
		}
	}
}
