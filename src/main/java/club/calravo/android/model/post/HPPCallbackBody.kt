/*
 * Copies eight named query parameters from a callback URI into nullable fields of an AuthBody
 * subclass. A parameter that is absent from the URI leaves its field null, because
 * getQueryParameter returns null for missing keys and decodes the values it does find.
 */
package club.calravo.android.model.post

import android.net.Uri

class HPPCallbackBody(uri: Uri?) : AuthBody() {

    var authResult: String? = null
    var merchantReference: String? = null
    var merchantReturnData: String? = null
    var merchantSig: String? = null
    var paymentMethod: String? = null
    var pspReference: String? = null
    var shopperLocale: String? = null
    var skinCode: String? = null

    init {
        // The block runs only for a non-null uri, so a null uri leaves every field null. The
        // fields stay writable after construction because they are var.
        uri?.let {
            authResult = uri.getQueryParameter("authResult")
            merchantReference = uri.getQueryParameter("merchantReference")
            merchantReturnData = uri.getQueryParameter("merchantReturnData")
            merchantSig = uri.getQueryParameter("merchantSig")
            paymentMethod = uri.getQueryParameter("paymentMethod")
            pspReference = uri.getQueryParameter("pspReference")
            shopperLocale = uri.getQueryParameter("shopperLocale")
            skinCode = uri.getQueryParameter("skinCode")
        }
    }
}
