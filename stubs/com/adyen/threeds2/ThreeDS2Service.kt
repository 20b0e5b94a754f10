// Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which no registry here serves. It makes the
// SDK's device fingerprint itself (random ids and a fresh P-256 ephemeral key), but there is no card
// issuer to show a challenge from, so a challenge always ends cancelled.
package com.adyen.threeds2

import android.content.Context
import com.adyen.threeds2.parameters.ConfigParameters

class ThreeDS2Service private constructor() {

    private var sdkAppID: String? = null

    /** [locale] and [uiCustomization] only style the challenge screen, which this stand-in has not. */
    fun initialize(context: Context, configParameters: ConfigParameters, locale: String?, uiCustomization: Any?) {
        val prefs = context.getSharedPreferences("threeds2_stand_in", Context.MODE_PRIVATE)
        sdkAppID = prefs.getString("sdkAppID", null) ?: java.util.UUID.randomUUID().toString().also {
            prefs.edit().putString("sdkAppID", it).apply()
        }
    }

    fun createTransaction(directoryServerID: String?, messageVersion: String): Transaction {
        val appId = checkNotNull(sdkAppID) { "ThreeDS2Service is not initialized" }
        return Transaction(AuthenticationRequestParameters.create(appId, messageVersion))
    }

    fun cleanup(context: Context) {
        sdkAppID = null
    }

    companion object {
        @JvmField
        val INSTANCE = ThreeDS2Service()
    }
}
