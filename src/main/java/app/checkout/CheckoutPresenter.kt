/*
 * Keeps a checkout order for one provider in step with that provider's live database record and
 * shows it on an optional view. startListening subscribes the listener and reads tags and profile
 * from the session. Each snapshot then replaces the provider, marks which offers suit the profile,
 * caps ordered quantities and renders the order. incrementOffer and decrementOffer edit the shared
 * items list through updateItem and re-render. placeOrder sends the items to the backend and posts
 * the result on the event bus. The view can be detached at any moment, so every call to it is
 * guarded by a null check.
 */
package app.checkout

import api.AnalyticsTracker
import api.FirebaseDatabaseRefs
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.OrderItem
import club.calravo.android.model.OrderingInfo
import club.calravo.android.model.Profile
import club.calravo.android.model.Tags
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.DatabaseReference
import events.OrderingInfoUpdatedEvent
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import app.prefs.StringResources
import session.SessionManager
import org.greenrobot.eventbus.EventBus

/**
 * initialItems is copied with toMutableList, so quantity edits and removals change only this
 * presenter's list, not the caller's.
 */
class CheckoutPresenter(private val providerId: Int, initialItems: List<OrderItem>, view: CheckoutView?) {
    var view: CheckoutView? = view
        private set
    /**
     * The same listener instance is passed to both add and remove, which lets stopListening
     * unregister exactly what startListening registered.
     */
    private val listener = object : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            // A cancelled read means no provider data will arrive, so the screen is closed rather
            // than left empty.
            if (this@CheckoutPresenter.view != null) {
                this@CheckoutPresenter.view!!.close()
            }
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            try {
                // If deserialization throws, the error is logged and provider keeps the value from
                // the previous snapshot; an empty snapshot yields null and closes the view below.
                provider = dataSnapshot.getValue(DetailedProvider::class.java)
            } catch (e: DatabaseException) {
                AnalyticsTracker.trackFirebaseInitError("detailed fail: " + e.message)
            }
            if (provider == null) {
                if (this@CheckoutPresenter.view != null) {
                    this@CheckoutPresenter.view!!.close()
                }
                return
            }
            // Suitability is only computed once a profile has been read from the session;
            // otherwise the offers keep whatever isSuitable flags came with the snapshot.
            if (profile != null && provider?.offers != null) {
                for (offer in provider!!.offers) {
                    offer.isSuitable = profile!!.isOfferSuitable(offer)
                }
            }
            // Cap each ordered quantity at the units still left for its offer
            for (item in items) {
                // Example: an item holding 5 units of an offer that now has 3 units left is cut
                // down to 3.
                for (offer in provider!!.offers) {
                    if (item.offerId == offer.id && item.quantity > offer.unitsLeft) {
                        item.quantity = offer.unitsLeft
                    }
                }
            }
            val session = SessionManager
            val env = session.getEnvironment()
            // The currency is looked up from the session environment by the provider's country and
            // is null when no environment is available.
            currency = env?.getCurrencyForCountry(provider?.country!!)
            if (this@CheckoutPresenter.view != null) {
                this@CheckoutPresenter.view!!.showOrder(provider!!, items, currency!!, tags)
            }
        }
    }
    private var reference: DatabaseReference? = null
    private var provider: DetailedProvider? = null
    private var currency: Currency? = null
    private var tags: Tags? = null
    private var profile: Profile? = null
    private val items: MutableList<OrderItem> = initialItems.toMutableList()

    fun detachView() {
        view = null
    }

    fun noOp() {
        // no op
    }

    /**
     * At quantity 1 this passes 0 to updateItem, which removes the item; at 0 nothing changes, but
     * the view is still re-rendered.
     */
    fun decrementOffer(offerId: Int) {
        for (offer in provider!!.offers) {
            if (offer.id == offerId) {
                val currentQuantity = findQuantity(offerId)
                if (currentQuantity > 0) {
                    updateItem(offerId, currentQuantity - 1, offer.currentPrice)
                }
            }
        }
        notifyView()
    }

    /**
     * The increase stops at the offer's unitsLeft: with 2 left and 2 ordered, the click changes
     * nothing. The current price is only used when a new item is created.
     */
    fun incrementOffer(offerId: Int) {
        for (offer in provider!!.offers) {
            if (offer.id == offerId) {
                val currentQuantity = findQuantity(offerId)
                if (currentQuantity < offer.unitsLeft) {
                    updateItem(offerId, currentQuantity + 1, offer.currentPrice)
                }
            }
        }
        notifyView()
    }

    /**
     * Returns the quantity of the first item for the offer, or 0 when the offer is not in the
     * order yet.
     */
    private fun findQuantity(offerId: Int): Int {
        for (item in items) {
            if (item.offerId == offerId) {
                return item.quantity
            }
        }
        return 0
    }

    private fun notifyView() {
        if (view != null) {
            view!!.showOrder(provider!!, items, currency!!, tags)
        }
    }

    /**
     * If several items share the offer id, the last one is the one updated or removed. A positive
     * quantity updates that item or appends a new one; zero or less drops it.
     */
    private fun updateItem(offerId: Int, newQuantity: Int, price: Int) {
        var existingItem: OrderItem? = null
        for (item in items) {
            if (item.offerId == offerId) {
                existingItem = item
            }
        }
        if (newQuantity > 0) {
            if (existingItem != null) {
                existingItem.quantity = newQuantity
            } else {
                items.add(OrderItem(offerId, newQuantity, price))
            }
        } else {
            if (existingItem != null) {
                items.remove(existingItem)
            }
        }
    }

    /**
     * An empty order sends no request. The view shows a loading state until either callback clears
     * it.
     */
    fun placeOrder() {
        if (items.isEmpty()) {
            return
        }
        if (view != null) {
            view!!.setLoading(true)
        }
        Backend.getOrderingInfo(items, object : Backend.OrderingInfoCallback2 {
            override fun onOrderingInfoLoaded(info: OrderingInfo) {
                if (view != null) {
                    view!!.setLoading(false)
                }
                // The event carries the presenter's own items list, not a copy, together with the
                // loaded ordering info.
                EventBus.getDefault().post(OrderingInfoUpdatedEvent(items, info))
                if (view != null) {
                    view!!.close()
                }
            }

            override fun onFailure(userError: String, details: String?) {
                if (view != null) {
                    view!!.setLoading(false)
                }
                if (view != null) {
                    // Only the user-facing message is shown, under a generic title.
                    view!!.showError(StringResources.getString(R.string.oops), userError)
                }
            }
        })
    }

    fun startListening() {
        // When no reference is returned nothing is subscribed, but tags and profile are still read
        // from the session.
        reference = FirebaseDatabaseRefs.detailedReference(providerId)
        if (reference != null) {
            reference?.addValueEventListener(listener)
        }
        val sessionManager = SessionManager
        tags = sessionManager.getTags()
        profile = sessionManager.getProfile()
    }

    fun stopListening() {
        if (reference != null) {
            reference?.removeEventListener(listener)
        }
        // Clearing the reference lets a later startListening create and subscribe a fresh one.
        reference = null
    }
}
