// Stand-in for Google Pay's PaymentDataRequest (play-services-wallet); see Wallet.kt.
package com.google.android.gms.wallet

class PaymentDataRequest private constructor(private val json: String) {

    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentDataRequest = PaymentDataRequest(json)
    }
}
