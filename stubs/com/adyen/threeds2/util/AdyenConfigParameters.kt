// Stand-in for the Adyen 3DS2 SDK's AdyenConfigParameters (see ../ThreeDS2Service.kt).
package com.adyen.threeds2.util

import com.adyen.threeds2.parameters.ConfigParameters

object AdyenConfigParameters {

    class Builder(private val directoryServerId: String?, private val directoryServerPublicKey: String?) {
        fun build(): ConfigParameters = ConfigParameters(directoryServerId, directoryServerPublicKey)
    }
}
