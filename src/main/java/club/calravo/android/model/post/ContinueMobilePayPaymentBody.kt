/*
 * Auth body continuing a payment with a payment id, previous result code, PaymentResponseData and
 * platform; it is not a data class, so equality is by reference.
 */
package club.calravo.android.model.post

import club.calravo.android.model.PaymentResponseData

class ContinueMobilePayPaymentBody(
        val paymentId: Int,
        val previousResultCode: String,
        val data: PaymentResponseData,
        val platform: String
) : AuthBody()
