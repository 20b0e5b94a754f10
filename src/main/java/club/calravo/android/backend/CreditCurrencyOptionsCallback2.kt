/*
 * Forwards a Retrofit CreditCurrencyOptions call to Backend.CreditCurrencyOptionsCallback. On a
 * 2xx status the body goes to onCurrencyOptionsLoaded. Error statuses use Backend.getErrorMessage,
 * and transport failures use the no-internet message.
 */
package club.calravo.android.backend

import club.calravo.android.model.CreditCurrencyOptions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreditCurrencyOptionsCallback2(
	private val callback: Backend.CreditCurrencyOptionsCallback
) : Callback<CreditCurrencyOptions> {

	override fun onFailure(call: Call<CreditCurrencyOptions>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(call: Call<CreditCurrencyOptions>, response: Response<CreditCurrencyOptions>) {
		if (response.isSuccessful) {
			// Unwrapped before the callback, so a null body throws here rather than reaching the
			// listener.
			val currencyOptions = response.body()!!
			callback.onCurrencyOptionsLoaded(currencyOptions)
		} else {
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
