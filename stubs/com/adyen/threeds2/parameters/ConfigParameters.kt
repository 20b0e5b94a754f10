// Stand-in for the Adyen 3DS2 SDK's ConfigParameters (see ../ThreeDS2Service.kt).
package com.adyen.threeds2.parameters

open class ConfigParameters(val directoryServerId: String?, val directoryServerPublicKey: String?)
