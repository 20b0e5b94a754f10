/*
 * Carries payment result data in seventeen fields, every one nullable, so a value may fill only
 * some of them, such as order details, md/paRequest/issuerUrl strings or an AdyenAction.
 */
package club.calravo.android.model

data class PaymentResponseData(
    val message: String?,
    val resultCode: String?,
    val pspReference: String?,
    val _originalCountryCode: String?,
    val additionalData: PaymentResponseAdditionalData?,
    val orderId: String?,
    val order: Order?,
    val info: List<String>?,
    val muteSwitch: OrderingConfirmationMuteSwitchStatus?,
    val md: String?,
    val paRequest: String?,
    val issuerUrl: String?,
    val token: String?,
    val merchantId: String?,
    val amount: Int?,
    val mobilePayAppRedirectUri: String?,
    val action: AdyenAction?
)
