/*
 * Auth body continuing a payment with a MobilePayResponseData payload, payment id, result code and
 * platform.
 */
package club.calravo.android.model.post

data class ContinueMobilePay2PaymentBody(val paymentId: Int, val previousResultCode: String, val data: MobilePayResponseData, val platform: String) : AuthBody()
