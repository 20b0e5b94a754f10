/*
 * Has the same shape as ContinueMobilePayPaymentBody: an auth body with a payment id, previous
 * result code, PaymentResponseData and platform.
 */
package club.calravo.android.model.post

import club.calravo.android.model.PaymentResponseData

class ContinueSwishPaymentBody(
        val paymentId: Int,
        val previousResultCode: String,
        val data: PaymentResponseData,
        val platform: String
) : AuthBody()
