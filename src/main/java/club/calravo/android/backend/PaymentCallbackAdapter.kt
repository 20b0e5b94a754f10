/*
 * Maps a PaymentResponse call onto a Backend.PaymentCallback2 with four outcomes: a parsed
 * response, an error status, a timeout and any other transport failure.
 */
package club.calravo.android.backend

import club.calravo.android.model.PaymentResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException

class PaymentCallbackAdapter(private val callback: Backend.PaymentCallback2) :
        Callback<PaymentResponse> {
    override fun onResponse(call: Call<PaymentResponse>, response: Response<PaymentResponse>) {
        if (response.isSuccessful) {
            callback.onPaymentResponse(response.body()!!)
        } else {
            callback.onError(Backend.getErrorMessage(response))
        }
    }

    override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {
        // A SocketTimeoutException is reported as onPaymentComplete instead of an error; every
        // other throwable goes to onPaymentRedirect with its message.
        when (t) {
            is SocketTimeoutException -> callback.onPaymentComplete()
            else -> callback.onPaymentRedirect(t?.message)
        }
    }
}
