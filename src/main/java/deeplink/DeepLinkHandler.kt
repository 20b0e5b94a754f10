package deeplink

import android.net.Uri
import events.CreditHppPurchaseCompletedEvent
import events.HppPurchaseEvent
import events.LoginEvent2
import events.NavigateToCodesEvent
import events.NavigateToOfferEvent
import events.NavigateToOrdersEvent
import events.NavigateToProviderEvent
import events.RedirectPaymentCompletedEvent
import events.SwishCompletedEvent
import events.ThreeDsRedirectEvent
import org.greenrobot.eventbus.EventBus

/**
 * Turns a link that opened the app into the event its screen waits for.
 *
 * Payment returns (recognised by what they carry):
 * - `resq://swish?paymentId=<id>` (the Swish callback) -> SwishCompletedEvent
 * - a hosted payment page result (`authResult`, ...) -> HppPurchaseEvent and
 *   CreditHppPurchaseCompletedEvent; only the checkout that started the redirect acts on it
 * - a payment redirect result (`paymentId`, `redirectResult`, `type`, `resultCode`) ->
 *   RedirectPaymentCompletedEvent
 * - a 3-D Secure return (`MD`, `PaRes`) -> ThreeDsRedirectEvent
 *
 * Screens: `resq://<path>` (notifications, the link SDK's deep link path) and the shared links
 * `https://app.leftovers.example/<path>` and `https://join.leftovers.example/<code>`:
 * - `orders` -> NavigateToOrdersEvent
 * - `offer/<offerId>` -> NavigateToOfferEvent (the offer screen loads the offer by its id)
 * - `provider/<providerId>` -> NavigateToProviderEvent (the main screen opens the provider's card)
 * - an invitation code -> NavigateToCodesEvent with the code filled in
 * Orders and codes need a logged-in user; without one the login opens (LoginEvent2).
 */
object DeepLinkHandler {

    private const val SCHEME = "resq"
    private const val SHARE_HOST = "app.leftovers.example"
    private const val INVITE_HOST = "join.leftovers.example"

    fun handle(uri: Uri, loggedIn: Boolean) {
        if (!uri.isHierarchical) return
        val bus = EventBus.getDefault()

        if (uri.scheme == SCHEME && uri.host == "swish") {
            bus.post(SwishCompletedEvent())
            return
        }
        if (uri.getQueryParameter("authResult") != null) {
            bus.post(HppPurchaseEvent(uri))
            bus.post(CreditHppPurchaseCompletedEvent(uri))
            return
        }
        if (uri.getQueryParameter("redirectResult") != null) {
            bus.post(RedirectPaymentCompletedEvent(uri))
            return
        }
        val md = uri.getQueryParameter("MD")
        val paRes = uri.getQueryParameter("PaRes")
        if (md != null || paRes != null) {
            bus.post(ThreeDsRedirectEvent(md, paRes))
            return
        }

        val path: List<String> = when {
            uri.scheme == SCHEME -> listOfNotNull(uri.host) + uri.pathSegments
            uri.host == SHARE_HOST -> uri.pathSegments
            uri.host == INVITE_HOST -> listOf("code") + uri.pathSegments
            else -> return
        }

        when (path.firstOrNull()) {
            "orders" -> bus.post(if (loggedIn) NavigateToOrdersEvent() else LoginEvent2(false))
            "offer" -> {
                val offerId = path.getOrNull(1)?.toIntOrNull() ?: return
                bus.post(NavigateToOfferEvent(offerId, null, null, "deep link", false))
            }
            "provider" -> {
                val providerId = path.getOrNull(1)?.toIntOrNull() ?: return
                bus.post(NavigateToProviderEvent(providerId))
            }
            "code" -> {
                val code = path.getOrNull(1) ?: return
                bus.post(if (loggedIn) NavigateToCodesEvent(code) else LoginEvent2(false))
            }
        }
    }
}
