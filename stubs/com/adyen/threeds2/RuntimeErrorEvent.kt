// Stand-in for the Adyen 3DS2 SDK's RuntimeErrorEvent (see ThreeDS2Service.kt).
package com.adyen.threeds2

class RuntimeErrorEvent(val errorMessage: String)
