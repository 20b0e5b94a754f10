/*
 * Forwards a TranslationResponse call to Backend.TranslationCallback. The full 2xx body goes to
 * onTranslated. Error statuses go to onFailure with Backend.getErrorMessage, and transport
 * failures with the no-internet message.
 */
package club.calravo.android.backend

import club.calravo.android.model.TranslationResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TranslationResponseCallback(
        private val callback: Backend.TranslationCallback
) : Callback<TranslationResponse> {

    override fun onFailure(call: Call<TranslationResponse>, t: Throwable) {
        callback.onFailure(Backend.getNoInternetMessage(), t.message)
    }

    override fun onResponse(call: Call<TranslationResponse>, response: Response<TranslationResponse>) {
        if (response.isSuccessful) {
            val translationResponse = response.body()!!
            callback.onTranslated(translationResponse)
        } else {
            // An HTTP error carries no throwable, so the detail is null.
            callback.onFailure(Backend.getErrorMessage(response), null)
        }
    }
}
