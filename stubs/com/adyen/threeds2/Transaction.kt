// Stand-in for the Adyen 3DS2 SDK's Transaction (see ThreeDS2Service.kt).
package com.adyen.threeds2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.adyen.threeds2.parameters.ChallengeParameters

class Transaction internal constructor(
    val authenticationRequestParameters: AuthenticationRequestParameters
) {

    private var closed = false

    /** No issuer can be reached to show the challenge, so the receiver hears cancelled on the main thread. */
    fun doChallenge(
        activity: Activity,
        challengeParameters: ChallengeParameters,
        receiver: ChallengeStatusReceiver,
        timeOutMinutes: Int
    ) {
        check(!closed) { "Transaction is closed" }
        Handler(Looper.getMainLooper()).post { receiver.cancelled() }
    }

    fun close() {
        closed = true
    }
}
