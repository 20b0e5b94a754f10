// Stand-in for the Adyen 3DS2 SDK's ErrorMessage (see ThreeDS2Service.kt).
package com.adyen.threeds2

class ErrorMessage(val errorDescription: String)
