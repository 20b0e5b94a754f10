package app.checkout

import android.os.Handler
import android.os.Looper
import api.AnalyticsTracker
import app.events.NavigateToOrderDetailsEvent
import app.events.NavigateToProblemEvent
import app.events.PurchaseCompletedEvent
import app.session.SessionManager
import club.calravo.android.backend.Backend
import club.calravo.android.model.NotificationSettings
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.post.MuteNotificationsBody
import ui.c_2

class OrderConfirmationPresenter(
    private var view: ConfirmationView?,
    private val orderConfirmation: OrderConfirmation
) {


    private var detailsOpened = false
    /**
     * Starts from the profile's automute setting, or true when there is no profile.
     */
    private var muteNotifications: Boolean = SessionManager.getProfile()?.automuteNotificationsAfterPurchase() ?: true
    private fun postShowOrderDetails() {
        c_2.c().k(NavigateToOrderDetailsEvent(orderConfirmation.order))
    }

    fun goBack() {
        view?.popToMainFragment()
    }

     fun showOrderDetails() {
        detailsOpened = true

        view?.popToMainFragment()

        // post the navigation event after a short delay
        Handler(Looper.getMainLooper()).postDelayed(::postShowOrderDetails, 200L)
    }
    fun reportProblem() {
        c_2.c().k(NavigateToProblemEvent(orderConfirmation.order, null, "purchase"))
    }


    fun release() {
        // showOrderDetails already popped to main, so this is skipped once details were opened.
        if (!detailsOpened) view?.popToMainFragment()

        // Throws if no profile is loaded. The event is posted only once orderCount reaches 3.
        val profile = SessionManager.getProfile()!!
        if (profile.orderCount >= 3) {
            c_2.c().k(PurchaseCompletedEvent())
        }
        view = null
    }
    /**
     * Every toggle sends a request, but analytics are tracked only when muting.
     */
    fun setMuteNotifications(isChecked: Boolean) {
        muteNotifications = isChecked

        if (muteNotifications) {
            AnalyticsTracker.trackMuteNotificationsPurchase()
            AnalyticsTracker.logMuteUntil("today")
        }

        val body = MuteNotificationsBody()
        body.muteNotificationsUntil = NotificationSettings.getMuteDateTimeUTC(muteNotifications)
        Backend.muteNotifications(body, MuteRequestCallback())
    }
    fun updateView() {
        view?.showConfirmation(orderConfirmation, muteNotifications)
    }


}
