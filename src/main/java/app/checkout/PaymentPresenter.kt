/*
 * Drives checkout for one provider's order by holding the items, ordering info and chosen payment
 * method, drawing them on a nullable PaymentView and starting PaymentFlow through startPayment. A
 * Firebase listener on the provider's detailed record trims item quantities to the units still
 * left and refetches ordering info from Backend when anything shrank. That listener is removed
 * when a payment starts and re-attached two seconds after a cancel or error. PaymentFlow reports
 * back through paymentListener, whose failure paths cancel the user's reserved orders via Backend.
 * Every UI call goes through view?, so callbacks that arrive after detachView draw nothing.
 */
package app.checkout

import android.net.Uri
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import club.calravo.android.backend.Backend
import club.calravo.android.model.AdyenIssuer
import club.calravo.android.model.Credit
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.OrderItem
import club.calravo.android.model.OrderingInfo
import club.calravo.android.model.PaymentMethod
import club.calravo.android.model.Profile

import app.prefs.AppPrefs
import app.prefs.StringResources
import api.AnalyticsTracker
import api.FirebaseDatabaseRefs

import club.calravo.android.R

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.DatabaseReference

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import kotlin.jvm.internal.Ref

import org.joda.time.DateTime
import org.json.JSONException

import payment.GooglePayHelper
import payment.MobilePayHelper
import payment.PaymentFlow
import payment.SwishPayment

import events.NavigateToCreditsEvent
import events.GooglePlayEvent
import events.MobilePay2Event
import events.NavigateToAppendOrderEvent
import events.NavigateToCreditCardEvent
import events.NavigateToOrderConfirmedEvent

import org.greenrobot.eventbus.EventBus

import session.SessionManager

class PaymentPresenter(
    private val context: FragmentActivity,
    view: PaymentView?,
    private var provider: DetailedProvider,
    private var items: List<OrderItem>,
    private var info: OrderingInfo
) {

    /**
     * Readable from outside but only cleared here by detachView, after which every view?. call in
     * this class does nothing.
     */
    var view: PaymentView? = view
        private set

    /**
     * Declared before paymentManager because Kotlin runs property initializers in order, and
     * PaymentFlow receives this listener when it is constructed.
     */
    private val paymentListener = object : PaymentFlow.PaymentFlowListener {
        // Payment went through but the order is not yet confirmed, so the screen shows a pending
        // notice and a confirmation with no OrderConfirmation. The same deadline goes to
        // SessionManager and AppPrefs.
        override fun onComplete() {
            view?.showAlert(
                StringResources.getStringByKey("offer.confirmed.paymentPending.title"),
                StringResources.getStringByKey("offer.confirmed.paymentPending.subtitle")
            )
            // Keep polling for the pending order for a few minutes
            val time = DateTime.now().plusMinutes(3)
            SessionManager.setPendingUntil(time)
            AppPrefs.setPollOrdersUntil(time)
            SessionManager.refreshSession()
            view?.showConfirmation(null)
        }

        override fun onOrderConfirmed(confirmation: OrderConfirmation?) {
            // Stored before handling so onDataChange, onProfileLoaded, resumeOrder and detachView
            // all treat the order as confirmed from here on.
            this@PaymentPresenter.confirmation = confirmation
            handleOrderConfirmation(confirmation)
        }

        override fun onTimeout() {
            // Passes no callback, so unlike onCancel and onError the provider listener is not
            // re-attached after a timeout.
            cancelReservedOrders(null, "timeout")
            AnalyticsTracker.trackFailedOrder("timeout")
            view?.showTimeout()
            view?.hideProgress()
            view?.dismissLoading()
            SessionManager.refreshSession()
        }

        override fun onCancel() {
            view?.hideProgress()
            view?.dismissLoading()
            cancelReservationsThenRefresh("user canceled")
        }

        override fun onError(s: String?) {
            // The same message serves as the analytics reason, the alert text and the cancellation
            // reason sent to the backend.
            AnalyticsTracker.trackFailedOrder(s)
            view?.showAlert(StringResources.getString(R.string.error), s)
            view?.hideProgress()
            view?.dismissLoading()
            cancelReservationsThenRefresh(s)
        }
    }

    private val paymentManager = PaymentFlow(context, paymentListener)
    /**
     * Computed once from the initial info and recomputed by updatePaymentMethod whenever info is
     * replaced.
     */
    private var paymentSession = paymentManager.selectForOrdering(context, info)
    private var paymentMethod: PaymentMethod? = paymentSession.selectedMethod
    private val googlePayManager = GooglePayHelper(context)
    /**
     * Non-null means the order is confirmed, which freezes provider updates and profile-driven
     * refreshes.
     */
    private var confirmation: OrderConfirmation? = null
    /**
     * Lets onOrderConfirmed act only on its first call.
     */
    private var confirmSent = false
    /**
     * Set only when a non-null confirmation has been navigated to, and read by detachView.
     */
    private var paymentDone = false
    /**
     * Set by the user through setUseCredits or by updateCreditsState, and passed to
     * startOrderPayment.
     */
    private var useCredits = false
    /**
     * The reference providerListener is attached to, or null when nothing is listening.
     */
    private var providerQuery: DatabaseReference? = null

    private val providerListener = object : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            view?.showProviderError()
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            val detailed: DetailedProvider?
            try {
                detailed = dataSnapshot.getValue(DetailedProvider::class.java)
                if (detailed == null) {
                    view?.showProviderError()
                    return
                }
                provider = detailed
            } catch (e: DatabaseException) {
                AnalyticsTracker.trackFirebaseInitError("detailed fail: " + e.message)
            }

            // Once a payment runs or an order is confirmed, quantities are no longer changed under
            // it.
            if (paymentManager.isPaymentOngoing() || confirmation != null) {
                return
            }

            // Reduce quantities to what is still available
            val updated = ArrayList<OrderItem>()
            var changed = false
            // Items are changed in place, e.g. quantity 3 against 1 unit left becomes 1 and is
            // kept, and against 0 units left it becomes 0 and is dropped, each with a notice. An
            // item whose offer is missing from provider.offers is left out of updated, but items
            // is only replaced when some quantity was reduced.
            for (item in items) {
                for (offer in provider.offers) {
                    if (item.offerId == offer.id) {
                        if (item.quantity > offer.unitsLeft) {
                            item.quantity = offer.unitsLeft
                            if (item.quantity > 0) {
                                updated.add(item)
                            }
                            view?.showOfferUnitsReduced(offer.name, offer.unitsLeft)
                            changed = true
                        } else {
                            updated.add(item)
                        }
                    }
                }
            }
            if (changed) {
                items = updated
            }
            // No surviving item, e.g. every offer sold out, ends with a provider error and no
            // checkout.
            if (updated.size == 0) {
                view?.showProviderError()
                return
            }
            showDetails()
            // Prices are refetched only when a quantity actually shrank.
            if (changed) {
                fetchOrderingInfo()
            }
        }
    }

    fun notifyOrderUpdated() {
        EventBus.getDefault().post(NavigateToAppendOrderEvent(provider.id, items))
        AnalyticsTracker.trackAddToOrder()
    }

    fun clearPendingRequests() {
        SwishPayment.continuePendingPayment()
    }

    /**
     * payWithSelectedMethod, retryPayment and submitPayment all start a payment with no token.
     */
    fun payWithSelectedMethod() {
        startPayment(paymentMethod, null)
    }

    fun retryPayment() {
        startPayment(paymentMethod, null)
    }

    fun submitAdditionalData(key: String?, value: String?) {
        paymentManager.confirmIssuer(key, value)
    }

    fun checkPendingPayment() {
        view?.hideLoading()
        if (paymentManager.isHppRedirectPending() || paymentManager.hasIssuerId() || paymentManager.isAdyenCheckoutPending()) {
            view?.showCreditsInfo()
        }
    }

    /**
     * Reservations are cancelled, with the listener re-attached later, before PaymentFlow state is
     * reset.
     */
    fun cancelPayment(error: String?) {
        view?.hideLoading()
        cancelReservationsThenRefresh(error)
        paymentManager.resetState()
        view?.dismissLoading()
    }

    fun restartListening() {
        listenForProvider()
    }

    fun showPaymentMethods() {
        view?.showPaymentMethods(paymentSession.methods, info.currency)
    }

    fun startGooglePay() {
        // The pay button stays disabled until payWithGooglePay gets a cancel or an error; on a
        // token it goes on to startPayment.
        view?.setPayEnabled(false)
        googlePayManager.requestPayment(info.totalPrice, info.currency, info.merchantAccount)
    }

    @Throws(JSONException::class)
    fun payWithGooglePay(event: GooglePlayEvent) {
        googlePayManager.onActivityResult(event.requestCode, event.data, object : GooglePayHelper.GooglePayListener {
            override fun onToken(token: String?) {
                startPayment(paymentMethod, token)
            }

            override fun onCancel() {
                view?.setPayEnabled(true)
            }

            override fun onError(error: String?) {
                view?.setPayEnabled(true)
                view?.showAlert("Google Pay error :(", error)
            }
        })
    }

    fun handleRedirect(responseUri: Uri) {
        paymentManager.handleHppResult(responseUri)
    }

    fun handleAdyenEvent(event: MobilePay2Event) {
        MobilePayHelper.onMobilePayEvent(event)
    }

    /**
     * Replaces the order, reselects the payment method from the new info and redraws, then asks
     * Backend for fresh ordering info that may replace info again.
     */
    fun updateOrder(updatedItems: List<OrderItem>, updatedInfo: OrderingInfo) {
        this.info = updatedInfo
        this.items = updatedItems
        updatePaymentMethod()
        showDetails()
        fetchOrderingInfo()
    }

    fun selectIssuer(method: PaymentMethod, issuer: AdyenIssuer) {
        paymentMethod = method
        // The chosen issuer is stored on the PaymentMethod object itself, which startPayment later
        // receives.
        method.selectedAdyenIssuer = issuer
        view?.showPaymentMethod(method, info.currency)
        showDetails()
    }

    /**
     * The add-card and credits entries navigate away without changing paymentMethod, and the
     * credits entry does nothing when no profile is loaded. An HPP method with issuers only opens
     * the picker, so it becomes selected later through selectIssuer; every other method is
     * selected at once.
     */
    fun selectPaymentMethod(method: PaymentMethod) {
        if (method.isAddPaymentCard) {
            EventBus.getDefault().post(NavigateToCreditCardEvent(true))
            AnalyticsTracker.trackAddCreditCard()
        } else if (method.isBuyResQCredits) {
            val profile = SessionManager.getProfile() ?: return
            EventBus.getDefault().post(
                NavigateToCreditsEvent(profile.getCreditsForCurrency(info.currency.id))
            )
            AnalyticsTracker.trackAddCredits()
        } else if (method.isAdyenHPP) {
            if (method.hasIssuers()) {
                view?.showIssuerPicker(method)
            } else {
                paymentMethod = method
                view?.showPaymentMethod(method, info.currency)
                showDetails()
            }
        } else {
            paymentMethod = method
            view?.showPaymentMethod(method, info.currency)
            showDetails()
        }
    }

    fun detachView() {
        // A confirmed order that never reached the confirmation screen shows a generic error
        // before the view is dropped.
        if (confirmation != null && !paymentDone) {
            view?.showGenericError()
        }
        view?.dismissLoading()
        view = null
    }

    fun setUseCredits(useCredits: Boolean) {
        this.useCredits = useCredits
        // Only the info texts are redrawn; the checkout itself is not.
        view?.showInfoTexts(info.infoTexts, useCredits)
    }

    fun submitPayment() {
        startPayment(paymentMethod, null)
    }

    /**
     * The credits state is read from SessionManager's profile, not from the argument, and nothing
     * is done once an order is confirmed.
     */
    fun onProfileLoaded(profile: Profile) {
        if (confirmation != null) {
            return
        }
        updateCreditsState()
        fetchOrderingInfo()
    }

    @Throws(Exception::class)
    fun handleRedirectResult(responseUri: Uri) {
        paymentManager.handleRedirectResult(responseUri)
    }

    fun onOrderConfirmed(confirmation: OrderConfirmation?) {
        // Later calls return at once, and a null confirmation shows a generic error instead of
        // navigating.
        if (confirmSent) {
            return
        }
        confirmSent = true
        view?.showProgressDialog()
        if (confirmation != null) {
            EventBus.getDefault().post(NavigateToOrderConfirmedEvent(confirmation))
            paymentDone = true
        } else {
            view?.showGenericError()
        }
    }

    fun resumeOrder() {
        // A confirmation received earlier goes straight to the confirmation screen instead of
        // redrawing checkout.
        val pending = confirmation
        if (pending != null) {
            view?.showProgressDialog()
            EventBus.getDefault().post(NavigateToOrderConfirmedEvent(pending))
            return
        }
        updatePaymentMethod()
        updateCreditsState()
        showDetails()
    }

    fun removeListener() {
        removeProviderListener()
    }

    /**
     * Drops any manual choice and takes PaymentFlow's selection for the current info.
     */
    private fun updatePaymentMethod() {
        paymentSession = paymentManager.selectForOrdering(context, info)
        paymentMethod = paymentSession.selectedMethod
        view?.showPaymentMethod(paymentMethod, info.currency)
    }

    /**
     * Each guard shows an alert, clears the loading state and tracks its own failure reason. Past
     * the guards the provider listener is removed so Firebase updates cannot change items
     * mid-payment.
     */
    private fun startPayment(selected: PaymentMethod?, token: String?) {
        if (selected == null) {
            view?.showAlert(StringResources.getString(R.string.error), "No payment method selected")
            view?.hideProgress()
            view?.dismissLoading()
            AnalyticsTracker.trackFailedOrder("No payment method")
            return
        }
        if (items.isEmpty()) {
            view?.showAlert(
                StringResources.getString(R.string.error),
                StringResources.getString(R.string.error_message_try_again)
            )
            view?.hideProgress()
            view?.dismissLoading()
            AnalyticsTracker.trackFailedOrder("Empty basket")
            return
        }
        if (paymentManager.isPaymentOngoing()) {
            view?.showAlert(StringResources.getString(R.string.error), "Payment already ongoing")
            view?.hideProgress()
            view?.dismissLoading()
            AnalyticsTracker.trackFailedOrder("Payment ongoing")
            return
        }
        view?.showLoading()
        view?.disablePayButton()
        removeProviderListener()
        // Credits are applied when the method is the credits method or the user opted in, e.g. a
        // card with useCredits true still passes true.
        paymentManager.startOrderPayment(paymentMethod!!, items, paymentMethod!!.isResQCredits || useCredits, token)
    }

    private fun showDetails() {
        view?.showCheckout(provider, items, info, paymentMethod, canUseCredits())
    }

    private fun canUseCredits(): Boolean {
        val method = paymentMethod
        // False whenever no payment method is selected, whatever useCredits holds.
        return method != null && (method.isResQCredits || useCredits)
    }

    private fun cancelReservationsThenRefresh(error: String?) {
        // When cancellation ends, listening resumes after 2000 ms on the main looper, and only if
        // a view is still attached.
        cancelReservedOrders(object : ReservationCallback {
            override fun onFinished() {
                // Give the backend a moment before listening to the provider again
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    if (this@PaymentPresenter.view != null) {
                        this@PaymentPresenter.listenForProvider()
                    }
                }, 2000L)
            }
        }, error)
    }

    private fun cancelReservedOrders(callback: ReservationCallback?, reason: String?) {
        // Shared between all cancellations so the callback fires only once on success
        val pendingCallback = Ref.ObjectRef<ReservationCallback?>()
        // A null callback, as from onTimeout, makes every notification a no-op.
        pendingCallback.element = callback
        Backend.getProfile(ReservedOrdersCallback(reason, pendingCallback))
    }

    private fun updateCreditsState() {
        // With no profile, useCredits and the credits controls stay as they were.
        val profile: Profile = SessionManager.getProfile() ?: return
        val credits: Credit? = profile.getCreditsForCurrency(info.currency.id)
        // Credits are used only when they cover part of the total, e.g. balance 50 against total
        // 120 turns them on, while balance 150 or 0 turns them off and hides the control.
        if (credits != null && credits.balance > 0 && credits.balance < info.totalPrice) {
            useCredits = true
            view?.setCreditsVisible(true, true)
        } else {
            useCredits = false
            view?.setCreditsVisible(false, false)
        }
    }

    private fun removeProviderListener() {
        // Does nothing to Firebase when providerQuery is already null.
        providerQuery?.removeEventListener(providerListener)
        providerQuery = null
    }

    private fun handleOrderConfirmation(confirmation: OrderConfirmation?) {
        AnalyticsTracker.trackPurchase(info.totalPrice, info.currency)
        // The session is expired before the refresh so the refresh fetches new data.
        SessionManager.expireSession()
        SessionManager.refreshSession()
        view?.showConfirmation(confirmation)
    }

    private fun listenForProvider() {
        // Any earlier listener is removed first, so this presenter keeps at most one attached; a
        // null reference leaves providerQuery null and nothing listening.
        removeProviderListener()
        val ref = FirebaseDatabaseRefs.detailedReference(provider.id)
        providerQuery = ref
        ref?.addValueEventListener(providerListener)
    }

    private fun fetchOrderingInfo() {
        // Nothing is fetched for an empty order, and onFailure does nothing, so the old info stays
        // in use.
        if (items.isEmpty()) {
            return
        }
        Backend.getOrderingInfo(items, object : Backend.OrderingInfoCallback2 {
            override fun onOrderingInfoLoaded(info: OrderingInfo) {
                this@PaymentPresenter.info = info
                updatePaymentMethod()
                showDetails()
                updateCreditsState()
            }

            override fun onFailure(userError: String, email: String?) {
            }
        })
    }

    /**
     * Loads the profile and asks Backend to cancel each reserved order with the given reason. With
     * no reserved orders, or when loading the profile fails, the shared callback is notified at
     * once.
     */
    private class ReservedOrdersCallback(
        private val reason: String?,
        private val callback: Ref.ObjectRef<ReservationCallback?>
    ) : Backend.ProfileCallback2 {
        override fun onProfileLoaded(profile: Profile) {
            if (profile.hasReservedOrders()) {
                for (order in profile.reservedOrders!!) {
                    Backend.cancelOrder(
                        order.id,
                        reason,
                        CancelReservationCallback(callback)
                    )
                }
            } else {
                callback.element?.onFinished()
            }
        }

        override fun onFailure(userError: String, email: String?) {
            callback.element?.onFinished()
        }

        private class CancelReservationCallback(
            private val callback: Ref.ObjectRef<ReservationCallback?>
        ) : Backend.SuccessCallback {

            /**
             * The first reply, success or failure, notifies and then clears the shared callback,
             * e.g. with 3 reserved orders onFinished runs once, after the first reply. Only a
             * success also expires the session.
             */
            override fun onSuccess(orderId: String?) {
                callback.element?.onFinished()
                callback.element = null
                SessionManager.expireSession()
            }

            override fun onFailure(userError: String, email: String?) {
                callback.element?.onFinished()
                callback.element = null
            }
        }
    }

    /**
     * Told that cancelling reserved orders has ended.
     */
    interface ReservationCallback {
        fun onFinished()
    }
}
