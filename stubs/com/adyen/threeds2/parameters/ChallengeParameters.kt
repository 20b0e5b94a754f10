// Stand-in for the Adyen 3DS2 SDK's ChallengeParameters (see ../ThreeDS2Service.kt).
package com.adyen.threeds2.parameters

import android.content.Context

/**
 * The setters only store their values; this class has no getters to read them back, unlike the
 * SDK's ChallengeParameters.
 */
class ChallengeParameters {
    private var threeDSServerTransactionID: String? = null
    private var acsTransactionID: String? = null
    private var acsRefNumber: String? = null
    private var acsSignedContent: String? = null
    private var threeDSRequestorAppURL: String? = null

    fun set3DSServerTransactionID(id: String?) {
        threeDSServerTransactionID = id
    }

    fun setAcsTransactionID(id: String?) {
        acsTransactionID = id
    }

    fun setAcsRefNumber(refNumber: String?) {
        acsRefNumber = refNumber
    }

    fun setAcsSignedContent(signedContent: String?) {
        acsSignedContent = signedContent
    }

    fun setThreeDSRequestorAppURL(url: String?) {
        threeDSRequestorAppURL = url
    }

    companion object {
        /** The app link the issuer's out-of-band app returns to. */
        @JvmStatic
        fun getEmbeddedRequestorAppURL(context: Context): String = "adyen3ds2://" + context.packageName
    }
}
