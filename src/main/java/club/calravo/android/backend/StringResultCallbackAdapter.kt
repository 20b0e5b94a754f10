/*
 * Passes the raw text of a response body to a Backend.SuccessCallback without any JSON parsing.
 */
package club.calravo.android.backend

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StringResultCallbackAdapter(private val callback: Backend.SuccessCallback) :
        Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        if (response.isSuccessful) {
            try {
                // string() buffers the whole body in memory and can be read only once.
                val string = response.body()!!.string()
                callback.onSuccess(string)
            } catch (e: Exception) {
                e.printStackTrace()
                // A read failure still counts as success, with a null result.
                callback.onSuccess(null)
            }

        } else {
            // Error statuses report the HTTP reason phrase from response.message().
            callback.onFailure(response.message(), null)
        }
    }

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        callback.onFailure(Backend.getNoInternetMessage(), t?.message)
    }

}
