// Stand-in for Google Pay's PaymentData (play-services-wallet); see Wallet.kt. The JSON travels in
// a result intent's extra.
package com.google.android.gms.wallet

import android.content.Intent

class PaymentData private constructor(private val json: String) {

    fun toJson(): String = json

    companion object {
        internal const val EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData"

        /** Null when the intent carries no payment data. */
        @JvmStatic
        fun getFromIntent(data: Intent): PaymentData? =
            data.getStringExtra(EXTRA_PAYMENT_DATA)?.let { PaymentData(it) }
    }
}
