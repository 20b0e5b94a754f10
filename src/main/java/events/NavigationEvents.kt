package events

import club.calravo.android.model.Area
import club.calravo.android.model.Credit
import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.NotificationSettings
import club.calravo.android.model.Order
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.OrderItem
import club.calravo.android.model.OrderingInfo
import club.calravo.android.model.PurchaseOption
import club.calravo.android.model.ReviewableOrder
import club.calravo.android.model.post.CreditsOrderingInfo
import com.google.android.gms.maps.model.LatLng

// Events that MainActivity turns into a screen (or an outside app). Field names are the ones
// MainActivity reads; their order follows the posting code.

class NavigateToCreditsEvent(val source: Credit?)

class CheckoutEvent(val product: List<PurchaseOption>, val amount: Currency)

class CreditPurchaseEvent(
    val product: PurchaseOption,
    val amount: Currency,
    val recipient: CreditsOrderingInfo,
    val paymentMethod: Boolean,
)

class CreditsInfoEvent

class ContactSupportEvent(val email: String?, val subject: String?, val body: String?)

class HideKeyboardEvent

class LaunchGooglePlayEvent

class LoginEvent2(val onboarding: Boolean)

class NavigateBackEvent

class NavigateToAboutEvent

class NavigateToInviteEvent

class NavigateToSettingsEvent

class NavigateToStatsEvent

class NavigateToChangePasswordEvent

class NavigateToDeleteAccountEvent

class NavigateToFavoritesEvent

class NavigateToMyInfoEvent

class NavigateToPaymentMethodsEvent

class NavigateToOrdersEvent

class NavigateToIterableInboxEvent

class NavigateToAddAreaEvent(val area: Area?)

class NavigateToAppendOrderEvent(val offer: Int, val order: List<OrderItem>)

class NavigateToCodesEvent(val code: String?)

class NavigateToConfirmOrderEvent(
    val provider: DetailedProvider,
    val offer: OrderingInfo,
    val quantity: List<OrderItem>,
)

class NavigateToCreditCardEvent(val paymentMethod: Boolean)

class NavigateToDietSettingsEvent(val diets: NotificationSettings?)

class NavigateToNotificationSettingsEvent(val settings: NotificationSettings?)

/** A null provider makes the offer screen load the offer by its id (deep links). */
class NavigateToOfferEvent(
    val offer: Int,
    val provider: DetailedProvider?,
    val distance: LatLng?,
    val position: String?,
    val source: Boolean,
)

/** A link to a provider: MainFragment opens the provider's card. */
class NavigateToProviderEvent(val providerId: Int)

class NavigateToOrderConfirmedEvent(val order: OrderConfirmation)

class NavigateToOrderDetailsEvent(val order: Order?, val orderId: Int? = null)

/** Either the full order or, from a review, the reviewable order. */
class NavigateToProblemEvent(val order: Order?, val orderId: ReviewableOrder?, val problemType: String)

class OpenFacebookEvent(val pageId: String)

class OpenUrlEvent(val url: String?)
