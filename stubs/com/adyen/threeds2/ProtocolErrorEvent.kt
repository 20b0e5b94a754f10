// Stand-in for the Adyen 3DS2 SDK's ProtocolErrorEvent (see ThreeDS2Service.kt).
package com.adyen.threeds2

class ProtocolErrorEvent(val errorMessage: ErrorMessage)
