/*
 * Keeps the confirmed order and the mute choice for the confirmation screen, and turns actions
 * into EventBus navigation events, view calls or a backend mute request. release clears the view
 * reference, after which view calls do nothing.
 */
package app.checkout

import org.greenrobot.eventbus.EventBus
import android.os.Handler
import android.os.Looper
import api.AnalyticsTracker
import events.NavigateToOrderDetailsEvent
import events.NavigateToProblemEvent
import events.PurchaseCompletedEvent
import session.SessionManager
import club.calravo.android.backend.Backend
import club.calravo.android.model.NotificationSettings
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.post.MuteNotificationsBody

class OrderConfirmationPresenter(
    private var view: ConfirmationView?,
    private val orderConfirmation: OrderConfirmation
) {


    private var detailsOpened = false
    /**
     * Starts from the profile's auto-mute setting, or true when no profile is loaded.
     */
    private var muteNotifications: Boolean = SessionManager.getProfile()?.automuteNotificationsAfterPurchase() ?: true
    private fun postShowOrderDetails() {
        EventBus.getDefault().post(NavigateToOrderDetailsEvent(orderConfirmation.order))
    }

    fun goBack() {
        view?.popToMainFragment()
    }

     /**
      * Marks details as opened so release doesn't pop again, pops to the main fragment, then posts
      * the navigation event 200 ms later on the main thread.
      */
     fun showOrderDetails() {
        detailsOpened = true

        view?.popToMainFragment()

        // post the navigation event after a short delay
        Handler(Looper.getMainLooper()).postDelayed(::postShowOrderDetails, 200L)
    }
    fun reportProblem() {
        EventBus.getDefault().post(NavigateToProblemEvent(orderConfirmation.order, null, "purchase"))
    }


    fun release() {
        if (!detailsOpened) view?.popToMainFragment()

        // Skipped if no profile is loaded. The event is posted only once orderCount reaches 3.
        val profile = SessionManager.getProfile()
        if (profile != null && profile.orderCount >= 3) {
            EventBus.getDefault().post(PurchaseCompletedEvent())
        }
        view = null
    }
    /**
     * Analytics run only when muting, but the backend request is sent in both states, with
     * getMuteDateTimeUTC given the flag.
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
