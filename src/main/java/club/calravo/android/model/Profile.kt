/*
 * Holds a user's profile data and answers questions about it. Flags stored as 0/1 integers are
 * exposed as booleans, and nullable lists are read so that null counts as empty. Offers and
 * credits are checked against the user's dietary tag groups and per-currency balances, and two
 * profiles can be compared by diet and by codes.
 */
package club.calravo.android.model

import util.ListSorter
import org.joda.time.DateTime

data class Profile(
  val id: Int,
  val fullName: String?,
  val firstName: String?,
  val lastName: String?,
  val email: String?,
  val language: String?,
  val country: String?,
  val phoneNumber: String?,
  val cardExpireYear: Int?,
  val cardExpireMonth: Int?,
  val cardLast4Numbers: String?,
  val cardFullName: String?,
  val enableNotifications: Int,
  val automuteAfterPurchase: Int,
  val enableWalkByNotifications: Int,
  val enableBackgroundLocation: Int,
  val muteNotificationsUntil: DateTime?,
  val credits: List<Credit>?,
  val creditCardAdded: Boolean?,
  val favouriteProviders: List<Int>?,
  val blockedProviders: List<Int>?,
  val requiredTags: List<List<String>>?,
  val reservedOrders: List<ReservedOrder>?,
  val codes: List<Code>?,
  val orderCount: Int,
  val discount: Discount?,
  val features: Features?,
  val acceptedTermsOfUseVersion: Int?,
  val reviewableOrders: List<ReviewableOrder>?,
  val availableNativePaymentMethods: List<String>?
) {

    val nativeSwishAvailable: Boolean
        get() = availableNativePaymentMethods?.contains("nativeSwish") ?: false

    val mobilePay2Available: Boolean
        get() = availableNativePaymentMethods?.contains("mobilePay2") ?: false

    val firstCredit: Credit?
        get() = credits?.let { ListSorter.first(it) }

    /**
     * True only when a mute time is set and either that time is still in the future or
     * notifications are off; with no mute time it returns false even when enableNotifications is
     * 0.
     */
    fun areNotificationsMuted(): Boolean =
      muteNotificationsUntil != null &&
        (muteNotificationsUntil.isAfter(DateTime.now()) || enableNotifications == 0)

    /**
     * The non-null assertion is reached only after hasPortionDiscount returned true, which
     * requires discount to be non-null.
     */
    val portionDiscountPercentage: Int
        get() = if (hasPortionDiscount()) discount!!.percentage else 0

    fun notificationsEnabled(): Boolean = enableNotifications == 1

    fun walkbyNotificationsEnabled(): Boolean = enableWalkByNotifications == 1

    fun automuteNotificationsAfterPurchase(): Boolean = automuteAfterPurchase == 1

    fun backgroundLocationEnabled(): Boolean = enableBackgroundLocation == 1

    /**
     * Scans in list order and returns the first credit whose currency id equals currencyId; a null
     * list, a null id or no match gives null.
     */
    fun getCreditsForCurrency(currencyId: String?) : Credit?  {
        if (credits != null && currencyId != null) {
            for (credit in credits) {
                if (currencyId == credit.currency.id) {
                    return credit
                }
            }
        }
        return null
    }

    /**
     * A null or empty phone number both give false.
     */
    fun hasPhoneNumber(): Boolean = !(phoneNumber?.isEmpty() ?: true)

    fun hasPortionDiscount(): Boolean = discount?.isOnePortionDiscount ?: false

    /**
     * True with one or more tag groups, so a single group counts as a dietary
     * limitation.
     */
    fun hasDietaryLimitations(): Boolean =
      requiredTags != null && requiredTags.size > 0

    fun hasBlocked(providerId: Int): Boolean = blockedProviders?.contains(providerId) ?: false

    fun isBlockedProvider(providerId: Int): Boolean = blockedProviders?.contains(providerId) ?: false

    fun hasFavorited(providerId: Int): Boolean = favouriteProviders?.contains(providerId) ?: false

    fun isFavouriteProvider(providerId: Int): Boolean = favouriteProviders?.contains(providerId) ?: false

    fun hasReservedOrders(): Boolean = reservedOrders?.isNotEmpty() ?: false

    fun hasReviewableOrders(): Boolean = reviewableOrders?.isNotEmpty() ?: false

    fun hasReviewableOrderWithId(orderId: Int): Boolean =
      reviewableOrders?.any { it.orderId == orderId } ?: false

    /**
     * A null offerCode or a null codes list gives false.
     */
    fun hasCode(offerCode: String?): Boolean =
      offerCode?.let { codes?.any { it.code == offerCode } } ?: false

    val isNewUser: Boolean get() = orderCount == 0

    // Each tag group needs at least one of its tags present on the offer.
    fun isOfferSuitable(offer: FirebaseOffer?): Boolean {
        if (requiredTags != null && requiredTags.isNotEmpty() && offer != null) {
            val offerTags = offer.tags ?: return false
            // For example, with required groups [[vegan, vegetarian], [glutenfree]], offer tags
            // [vegan, glutenfree] pass, while [vegan] alone fails the second group.
            return requiredTags.all { orTags ->
                orTags.any { offerTags.contains(it) }
            }
        }
        return true
    }

    fun hasMatchingDiet(p: Profile?): Boolean {
        p ?: return false

        // Both null gives true, exactly one null gives false through short-circuiting before the
        // assertions, and two lists are compared only by their number of groups, not by their
        // tags.
        return (requiredTags == null && p.requiredTags == null) ||
          (requiredTags == null || p.requiredTags != null) &&
          (requiredTags != null || p.requiredTags == null) &&
          requiredTags!!.size == p.requiredTags!!.size
    }

    fun hasMatchingCodes(p: Profile?): Boolean {
        p ?: return false

        // As with diets, null matches only null, and two lists match by size alone, so different
        // codes of equal count still match.
        return if (codes == null) p.codes == null else p.codes != null && codes.size == p.codes.size
    }

    fun hasEnoughCreditsForOffer(currency: Currency?, price: Int): Boolean {
        currency ?: return false
        // A null currency or no credit in that currency gives false; an equal balance suffices, so
        // a balance of 50 against a price of 50 returns true.
        return (getCreditsForCurrency(currency.id)?.let { it.balance >= price }) ?: false
    }
}
