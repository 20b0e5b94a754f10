/*
 * Completes a PaymentResponse call for Backend.RedirectOrderConfirmationCallback. A 2xx reply
 * passes only the body's orderConfirmation to onRedirectOrderConfirmed, and errors go to
 * onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.PaymentResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentResponseCallback(
	private val callback: Backend.RedirectOrderConfirmationCallback
) : Callback<PaymentResponse> {

	override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<PaymentResponse>, response: Response<PaymentResponse>) {
		if (response.isSuccessful) {
			val paymentResponse = response.body()!!
			// The listener gets just orderConfirmation, so other PaymentResponse fields never
			// reach it.
			callback.onRedirectOrderConfirmed(paymentResponse.orderConfirmation)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
