// Stand-in for Google Pay's PaymentsClient (play-services-wallet); see Wallet.kt. Not ready to pay,
// and every payment request is cancelled.
package com.google.android.gms.wallet

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PaymentsClient internal constructor(val environment: Int) {

    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Tasks.forResult(false)

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> = Tasks.forCanceled()
}
