/*
 * Builds a redirect purchase callback body from a redirect URI: it reads an integer paymentId and
 * one query value for each RedirectCallbackParameters entry.
 */
package club.calravo.android.model.post

import android.net.Uri

data class RedirectPurchaseCallbackBody(
    val paymentId: Int,
    val data: Map<String, String>
) : AuthBody() {

    companion object {
        fun fromUri(responseUri: Uri): RedirectPurchaseCallbackBody {

            // A missing paymentId throws, and a non-numeric one fails in toInt.
            val paymentId = (responseUri.getQueryParameter("paymentId")
                ?: throw Exception("MissingRedirectParameterFromUri::paymentId")).toInt()

            // Each entry contributes a pair keyed by its value, and any absent parameter aborts
            // the whole build.
            val data = RedirectCallbackParameters.values().map {
                it.value to (responseUri.getQueryParameter(it.value)
                    ?: throw Exception("MissingRedirectParameterFromUri::${it.value}"))
            }.toMap()

            return RedirectPurchaseCallbackBody(paymentId = paymentId, data = data)
        }
    }

}
