/*
 * Hands the loaded Env to a Backend.EnvCallback on a 2xx status and routes other statuses and
 * transport errors to onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.Env
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EnvCallbackAdapter(private val callback: Backend.EnvCallback) :
        Callback<Env> {
    override fun onResponse(
        call: Call<Env>,
        response: Response<Env>
    ) {
        if (response.isSuccessful) {
            // body() is passed on unchanged, so onEnvLoaded can receive null when a 2xx response
            // has no body.
            val env = response.body()
            callback.onEnvLoaded(env)
        } else {
            callback.onFailure(response.message(), null)
        }
    }

    override fun onFailure(call: Call<Env>, t: Throwable) {
        callback.onFailure(Backend.getNoInternetMessage(), t?.message)
    }

}
