// Stand-in for the Adyen 3DS2 SDK's ChallengeStatusReceiver (see ThreeDS2Service.kt).
package com.adyen.threeds2

interface ChallengeStatusReceiver {
    fun completed(completionEvent: CompletionEvent)
    fun cancelled()
    fun timedout()
    fun protocolError(protocolErrorEvent: ProtocolErrorEvent)
    fun runtimeError(runtimeErrorEvent: RuntimeErrorEvent)
}
