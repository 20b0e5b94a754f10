package club.calravo.android.model

import club.calravo.android.R

/**
 * Represents a specific (or grouped) payment method in the form "credits", "paymentcard" or
 * a unique payment method ID (such as ideal, swish, googlepay etc.).
 */
class PaymentMethod(
  /**
   * The payment method type as a string.
   */
  val type: String,
  /**
   * The brand code, if type != brandCode.
   */
  val brandCode: String?,
  /**
   * The payment method name that can be presented to the user.
   */
  val name: String,
  /**
   * The fee to pay if using this payment method. `null` if no fee applies.
   */
  val fee: Int?,
  /**
   * The payment method description.
   */
  val description: String?,
  /**
   * The list of Adyen bank/credit card issuers if applicable.
   */
  val issuers: List<AdyenIssuer>?,
  /**
   * Country
   */
  val country: String?,
  val paymentServiceProvider: String? = null
) {
  /**
   * A user selected Adyen issuer for payment methods that have them in case the selection is
   * carried over onto the next payment screen.
   */
  var selectedAdyenIssuer: AdyenIssuer? = null

  /**
   * True if this payment method can be set as the default payment method.
   */
  val canBeSetAsPreference: Boolean
    get(): Boolean = isActualPaymentMethod(type)

  /**
   * The fee of a payment method formatted as a string or null if fee doesn't exist or is 0.
   */
  fun getFeeString(currency: Currency?): String? =
    if (fee == null || fee == 0) null
    else {
      // Only reached with a non-zero fee. Without a currency, or when its formatter returns null,
      // the static formatter is used instead.
      currency?.getCurrencyString(fee) ?: Currency.getCurrencyValueString(fee, true)
    }

  /**
   * The drawable resource of the icon shown for this payment method.
   */
  val iconResource: Int
    get() {
      // The add-card option shows the same icon as a saved card.
      val isCardPayment = isPaymentCard || isAddPaymentCard
      // The first matching branch wins, so the type checks above outrank the brandCode checks
      // below; a googlePay type with brandCode "paypal" gets the PayPal icon, and any unmatched
      // method gets the generic bank icon.
      return when {
        isCardPayment -> R.drawable.ic_credit_card
        // Buying credits is not a payment method but still uses the credits icon.
        isResQCredits || isBuyResQCredits -> R.drawable.ic_credits
        // A nativeSwish type and a "swish" brandCode both end on the Swish icon.
        isNativeSwish -> R.drawable.swish
        isMobilePay2 -> R.drawable.ic_mobilepay_icon
        "paypal" == brandCode || "paypal" == type -> R.drawable.ic_paypal
        "ideal" == brandCode || "ideal" == type -> R.drawable.ic_ideal
        "sepadirectdebit" == brandCode || "sepadirectdebit" == type -> R.drawable.ic_sepa
        "swish" == brandCode -> R.drawable.swish
        "ebanking_FI" == brandCode || "ebanking_FI" == type -> R.drawable.paytrail
        isGooglePay -> R.drawable.ic_google_pay
        else -> R.drawable.ic_bank
      }
    }

  /**
   * Get a selected issuer from a list of issuers.
   *
   * @param id: A string representing a unique issuer id.
   * @return The selected Adyen issuer or null.
   */
  fun getIssuer(id: String?): AdyenIssuer? =
    if (hasIssuers() && id != null)
      /**
       * hasIssuers() is true only for a non-null, non-empty list, so the assertion cannot throw;
       * with repeated ids the first issuer wins.
       */
      issuers!!.firstOrNull { id == it.issuerId }
    else null

  /**
   * The payment method name with an optional fee if one is present. In the format "<name> (+<fee>)".
   *
   * @param currency: The user's currency that can be present if needed.
   * @return The name of a payment method as a text string with the payment method's fee if any.
   */
  fun getNameTextWithFee(currency: Currency): String =
    getFeeString(currency)?.let { "$name (+${it})" } ?: name

  /**
   * Check if we have bank/credit card issuer options.
   *
   * @return True if there are 1 or more available.
   */
  fun hasIssuers(): Boolean =
    issuers?.isNotEmpty() ?: false

  /**
   * Check if there is an option to add a payment card.
   *
   * @return True if there is an option to add a payment card otherwise false.
   */
  val isAddPaymentCard: Boolean get() =
    PAYMENT_TYPE_ADD_CARD == type

  /**
   * Matches the provider field, not type; the default null provider never counts as Adyen
   * Checkout.
   */
  val isAdyenCheckout: Boolean get() =
    PAYMENT_SERVICE_PROVIDER_ADYEN_CHECKOUT == paymentServiceProvider

  /**
   * Check if the payment is through Adyen's HPP.
   *
   * @return True if the payment will handled outside of the app.
   */
  val isAdyenHPP: Boolean get() =
    PAYMENT_TYPE_HPP == type

  /**
   * Check if there is an option to buy ResQ Credits. This is not a payment method.
   *
   * @return True if there is an option to buy ResQ Credits otherwise false.
   */
  val isBuyResQCredits: Boolean get() =
    PAYMENT_TYPE_BUY_CREDITS == type

  /**
   * Check if this payment method is Google Pay.
   *
   * @return True if this payment method is supported through Google Pay.
   */
  val isGooglePay: Boolean get() =
    PAYMENT_TYPE_GOOGLE_PAY == type

  /**
   * Check if this payment method is MobilePay.
   *
   * @return True if this payment method is MobilePay.
   */
  val isMobilePay2: Boolean get() =
    PAYMENT_TYPE_MOBILE_PAY2 == type

  /**
   * Check if the payment method is swish.
   *
   * @return True if the payment method is swish.
   */
  val isNativeSwish: Boolean get() =
    PAYMENT_TYPE_NATIVE_SWISH == type

  /**
   * Check if this payment method is not supported and a disabled placeholder.
   *
   * @return True if this payment method is not supported and is just a placeholder.
   */
  val isNone: Boolean get() =
    PAYMENT_TYPE_NONE == type

  /**
   * Check if the payment method is a credit card.
   *
   * @return True if the payment method is a credit card.
   */
  val isPaymentCard: Boolean get() =
    PAYMENT_TYPE_CARD == type

  /**
   * Check if the payment method is using "credits" (ResQ credits).
   *
   * @return True if the payment method is using "credits" (ResQ credits).
   */
  val isResQCredits: Boolean get() =
    PAYMENT_TYPE_CREDITS == type

  companion object {
    const val PAYMENT_SERVICE_PROVIDER_ADYEN_CHECKOUT = "adyenCheckout"

    /**
     * Each type constant is compared with exact, case-sensitive equality against type, so "HPP"
     * and "hpp" are different values.
     */
    const val PAYMENT_TYPE_ADD_CARD = "addPaymentCard"
    const val PAYMENT_TYPE_BUY_CREDITS = "addCredits"
    const val PAYMENT_TYPE_CARD = "paymentCard"
    const val PAYMENT_TYPE_CREDITS = "credits"
    const val PAYMENT_TYPE_GOOGLE_PAY = "googlePay"
    const val PAYMENT_TYPE_HPP = "HPP"
    const val PAYMENT_TYPE_MOBILE_PAY2 = "mobilePay2"
    const val PAYMENT_TYPE_NATIVE_SWISH = "nativeSwish"
    const val PAYMENT_TYPE_NONE = "none"

    /**
     * Check if a method can be considered an actual payment method (not buy credits or add payment card).
     *
     * @param methodType: The payment method type as a String.
     * @return True if this is an actual payment method.
     */
    fun isActualPaymentMethod(methodType: String?): Boolean =
      actualPaymentMethods.contains(methodType)

    /**
     * Leaves out add card, buy credits and none, so those types cannot become a preference; a null
     * type is never contained and yields false.
     */
    val actualPaymentMethods: List<String> =
      arrayOf(
        PAYMENT_TYPE_CARD,
        PAYMENT_TYPE_CREDITS,
        PAYMENT_TYPE_HPP,
        PAYMENT_TYPE_GOOGLE_PAY,
        PAYMENT_TYPE_NATIVE_SWISH,
        PAYMENT_TYPE_MOBILE_PAY2,
      ).toList()
  }
}
