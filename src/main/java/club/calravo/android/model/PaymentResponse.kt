package club.calravo.android.model

/**
 * Status flags compare result against exact strings, so an unknown result makes all of them false;
 * the redirect and 3DS2 checks also need data.resultCode, so a null data makes them false.
 */
data class PaymentResponse(
  val data: PaymentResponseData?,
  val paymentId: Int,
  val result: String,
) {
  /**
   * Yields a confirmation only when both order and info are present; the order check also proves
   * data is non-null for the later reads.
   */
  val orderConfirmation get() =
    if (data?.order != null && data.info != null) OrderConfirmation(
      message = data.message,
      order = data.order,
      info = data.info,
      muteSwitch = data.muteSwitch
    ) else null

  /**
   * True if the payment action is a redirect.
   */
  val requiresPurchaseFlowRedirect: Boolean
    get() = data?.action?.type == "redirect"

  /**
   * Check if the payment was a redirect that can be completed within the app using Adyen's
   * frontend SDK OR handled outside of the app.
   *
   * @return True if the payment requires a redirect.
   */
  val requiresRedirect: Boolean
    get() =
      result == "redirect" &&
        data?.resultCode == "RedirectShopper"

  /**
   * Check if the payment is successful or not.
   *
   * @return True if the payment was handled without issues.
   */
  val isOK: Boolean
    get() =
      result == "ok"

  /**
   * Check if the payment is pending or not.
   *
   * @return True if the payment is pending
   */
  val isPending: Boolean
    get() =
      result == "pending"

  /**
   * Check if the payment was refused or not.
   *
   * @return True if the payment was refused.
   */
  val isRefused: Boolean
    get() =
      result == "refused"

  /**
   * Check if the payment requires card information for identification.
   * This refers to the first step of 3DS2 (identification).
   *
   * @return True if this is the first step of 3DS2 that provides device information and fingerprint.
   */
  val requiresIdentification: Boolean
    get() =
      result == "3ds2ActionRequired" &&
        data?.resultCode == "IdentifyShopper"

  /**
   * Check if the payment requires a challenge using 3DS2.
   * This refers to the second step of 3DS2 (challenge).
   *
   * @return True if this is the second step of 3DS2 that will potentially contain a challenge.
   */
  val requiresChallenge: Boolean
    get() =
      result == "3ds2ActionRequired" &&
        data?.resultCode == "ChallengeShopper"
}
