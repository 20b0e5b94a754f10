/*
 * Routes a PaymentResponse result to a Backend.PaymentCallback2, separating success bodies, error
 * statuses, timeouts and other transport failures into different methods.
 */
package club.calravo.android.backend

import club.calravo.android.model.PaymentResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException

class PaymentCallbackAdapter4(private val callback: Backend.PaymentCallback2) :
        Callback<PaymentResponse> {
    override fun onResponse(call: Call<PaymentResponse>, response: Response<PaymentResponse>) {
        if (response.isSuccessful) {
            callback.onPaymentResponse(response.body()!!)
        } else {
            callback.onError(Backend.getErrorMessage(response))
        }
    }

    override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {
        // A timeout is treated as a finished payment through onPaymentComplete; every other
        // throwable leads to onPaymentRedirect carrying its message.
        when (t) {
            is SocketTimeoutException -> callback.onPaymentComplete()
            else -> callback.onPaymentRedirect(t?.message)
        }
    }
}
