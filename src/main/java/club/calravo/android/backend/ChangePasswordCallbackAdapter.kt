/*
 * Turns a raw password-change HTTP response into a ChangePasswordResponse for a
 * Backend.PasswordChangeCallback, parsing the body with Backend.createGson() here instead of
 * through a Retrofit converter.
 */
package club.calravo.android.backend

import club.calravo.android.model.ChangePasswordResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordCallbackAdapter(private val callback: Backend.PasswordChangeCallback) :
        Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        if (response.isSuccessful) {
            try {
                // string() reads the whole body as text; the parsed object shadows the HTTP
                // response inside this block.
                val response = Backend.createGson().fromJson(
                    response.body()!!.string(),
                    ChangePasswordResponse::class.java
                )
                callback.onPasswordChanged(response)
            } catch (e: Exception) {
                // Reading or parsing errors are not sent to onFailure; they report a password
                // change with a null result.
                callback.onPasswordChanged(null)
            }
        } else {
            callback.onFailure(Backend.getErrorMessage(response), null)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback.onFailure(Backend.getNoInternetMessage(), t?.message)
    }
}
