/*
 * Reads a raw response body as a JSON object of string keys and string values and hands the
 * resulting map to a Backend.SettingsCallback.
 */
package club.calravo.android.backend

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapCallbackAdapter(private val callback: Backend.SettingsCallback) :
        Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        if (response.isSuccessful) {
            // An unparsable body leaves the settings empty
            var settings: Map<String, String> = HashMap()
            try {
                val gson = Gson()
                val type = object :
                    TypeToken<HashMap<String, String>>() {}.type
                // For example, a body of {"a":"1","b":"2"} yields a map with two entries, a to 1
                // and b to 2.
                settings = gson.fromJson(response.body()!!.string(), type)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // The callback runs on every 2xx response, whether or not parsing succeeded.
            callback.onSettingsLoaded(settings)
        } else {
            val errorCode: String = Backend.getErrorMessage(response)
            callback.onFailure(errorCode, null)
        }
    }

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        callback.onFailure(Backend.getNoInternetMessage(), t?.message)
    }

}
