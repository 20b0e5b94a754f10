// Stand-in for the Adyen 3DS2 SDK's CompletionEvent (see ThreeDS2Service.kt).
package com.adyen.threeds2

class CompletionEvent(val transactionStatus: String)
