// Stand-in for Google Pay's IsReadyToPayRequest (play-services-wallet); see Wallet.kt.
package com.google.android.gms.wallet

class IsReadyToPayRequest private constructor(private val json: String) {

    companion object {
        @JvmStatic
        fun fromJson(json: String): IsReadyToPayRequest = IsReadyToPayRequest(json)
    }
}
