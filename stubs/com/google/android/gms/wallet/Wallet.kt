// Stand-in for Google Pay's Wallet API (play-services-wallet), which no registry here serves.
// Payments are a host: the client answers "not ready to pay" and a payment request comes back
// cancelled.
package com.google.android.gms.wallet

import android.app.Activity

object Wallet {

    @JvmStatic
    fun getPaymentsClient(activity: Activity, options: WalletOptions): PaymentsClient =
        PaymentsClient(options.environment)

    class WalletOptions private constructor(val environment: Int) {

        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_PRODUCTION

            fun setEnvironment(environment: Int): Builder = apply { this.environment = environment }

            fun build(): WalletOptions = WalletOptions(environment)
        }
    }
}
