/*
 * Drives an offer screen: it holds the offer, its provider, the chosen quantity and session data,
 * and pushes them into an OfferView. start() reads session and preference values. If no provider
 * was passed in, it fetches the offer and provider from the backend; otherwise it renders at once
 * and subscribes a Firebase listener whose every data change replaces the provider and re-renders
 * through refreshView(). stop() removes that listener, and detachView() drops the view so later
 * callbacks reach a null view. A purchase runs through the onBuyClicked() checks before
 * placeOrder() requests ordering info and posts a navigation event.
 */
package app.checkout

import org.greenrobot.eventbus.EventBus
import android.os.SystemClock
import api.AnalyticsTracker
import api.FirebaseDatabaseRefs
import app.dialogs.GeoUtils
import app.prefs.AppPrefs
import app.prefs.StringResources
import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.Env
import club.calravo.android.model.FirebaseOffer
import club.calravo.android.model.OrderItem
import club.calravo.android.model.Profile
import club.calravo.android.model.Provider
import club.calravo.android.model.Tags
import club.calravo.android.model.TranslationResponse
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import events.LoginEvent2
import events.NavigateToConfirmOrderEvent
import events.ProviderClickEvent
import events.ProviderLocationEvent
import session.SessionManager

/**
 * When provider is null, start() loads the data through fetchOffer() instead of rendering
 * immediately; view is nullable because detachView() clears it while backend callbacks may still
 * arrive.
 */
class OfferPresenter(private var view: OfferView?, private val offerId: Int,
                     private var provider: DetailedProvider?, private val userLocation: LatLng?,
                     private val source: String?, private val fromNotification: Boolean) {

    /**
     * env, tags and profile are read from SessionManager in start(); until then refreshView()
     * cannot resolve a currency because env is null.
     */
    private var env: Env? = null
    private var profile: Profile? = null
    /**
     * Picked in refreshView() from provider.offers by offerId; while it is null, the quantity,
     * translate and details methods return early.
     */
    private var offer: FirebaseOffer? = null
    private var currency: Currency? = null
    private var tags: Tags? = null

    private var loggedIn = false
    /**
     * Keeps trackOfferViewed to a single call per presenter, although refreshView() runs again on
     * every Firebase update.
     */
    private var orderAnalyticsSent = false
    /**
     * elapsedRealtime of the last accepted buy tap; onBuyClicked() ignores taps that come less
     * than 1000 ms after it.
     */
    private var lastClickTime: Long = 0

    private var offerRef: DatabaseReference? = null

    /**
     * Set by start() and cleared by stop(); fetchOffer() checks it so that a backend reply
     * arriving after stop() does not attach a listener.
     */
    private var started = false

    /**
     * Starts at 1; refreshView() lowers it to unitsLeft when stock shrinks, so quantity 3 with 2
     * units left becomes 2, and 0 units left gives 0.
     */
    private var quantity = 1

    // whether the first-time hint still has to be shown
    private var firstOpen = true

    // listener for provider changes
    private val providerListener = ProviderListener()

    /**
     * True only when the profile feature flag, the stored pickupTimeWarning preference and the
     * offer's isBeforePickupTime are all true; a null profile yields false.
     */
    private val isPickupWarningNeeded: Boolean
        get() = profile?.let {
            it.features?.showWarningForPickupTimeInTheFuture == true && AppPrefs.pickupTimeWarning && offer?.isBeforePickupTime == true
        } ?: false

    /**
     * Runs before start(), so offer and currency are still null at this point.
     */
    init {
        view?.setQuantity(quantity, offer, currency, anim = false)
    }

    /**
     * Finds this offer in the current provider, resolves the currency for the provider's country,
     * clamps quantity to stock and updates distance and translation state before pushing offer,
     * quantity and units left to the view. Because the offer is only assigned on a match, an offer
     * found earlier stays in place when a later provider update no longer lists it.
     */
    private fun refreshView() {
        val provider = provider
        if (provider == null || !provider.hasOffers()) {
            view?.hideLoading()
            return
        }
        provider.offers.firstOrNull { it?.id == offerId }?.let { offer = it }
        if (offer == null) {
            view?.hideLoading()
            return
        }
        env?.let {
            currency = it.getCurrencyForCountry(provider.country)
        }
        // Plus is disabled whenever stock is below the chosen quantity; the clamped quantity is
        // shown by the setQuantity call further down.
        if (offer!!.unitsLeft < quantity) {
            quantity = offer!!.unitsLeft
            view?.setPlusEnabled(false)
        } else {
            view?.setPlusEnabled(true)
        }
        if (userLocation != null) {
            // The distance is stored on the provider object itself, so the view reads it through
            // the provider passed to showOffer.
            provider.distanceFromUser = GeoUtils.distanceBetween(provider.position, userLocation)
        }
        // Translation is marked as needed when the provider's language differs from the app
        // language, and also when the provider has no language at all.
        provider.languageForTranslation?.let {
            view?.setTranslationState(it != AppPrefs.language, offer!!.isTranslated)
        } ?: view?.setTranslationState(true, offer!!.isTranslated)
        view?.showOffer(offer!!, provider, currency, tags, profile)
        view?.setQuantity(quantity, offer!!, currency, anim = false)
        view?.setUnitsLeft(offer!!.unitsLeft, true)
        if (!orderAnalyticsSent) {
            AnalyticsTracker.trackOfferViewed(view?.getContext(), offer, provider.id,
                    provider.name, currency, source, fromNotification)
            orderAnalyticsSent = true
        }
    }

    /**
     * Chains two backend calls, first the offer and then its provider, then shows them together.
     * The provider field is not assigned here; it is filled only when the Firebase listener
     * delivers data.
     */
    private fun fetchOffer() {
        Backend.getOffer(offerId, object : Backend.OfferCallback {
            override fun onOfferLoaded(offer: club.calravo.android.model.Offer?) {
                Backend.getProvider(offer!!.providerId, object : Backend.ProviderCallback2 {
                    override fun onProviderLoaded(provider: Provider) {
                        EventBus.getDefault().post(ProviderLocationEvent(provider.getPosition()))
                        view?.showOfferWithProvider(offer, provider, profile)
                        if (!offer.isExpired && started) {
                            offerRef = FirebaseDatabaseRefs.detailedReference(provider.id)
                            // Calls from here and from start() both go through offerRef, which
                            // stop() passes to removeEventListener with the same providerListener
                            // and then clears.
                            offerRef!!.addValueEventListener(providerListener)
                        }
                    }

                    override fun onFailure(userError: String, error: String?) {
                        view?.showError(userError)
                        view?.hideLoading()
                    }
                })
            }

            override fun onFailure(userError: String, error: String?) {
                view?.showError(userError)
                view?.hideLoading()
            }
        })
    }

    /**
     * Locks the order and quantity controls while the backend builds ordering info for one item
     * (offer id, quantity, current price). Both outcomes re-enable them from the current quantity
     * and stock; for example, quantity 1 of 4 left turns minus off and plus on. On success it
     * posts NavigateToConfirmOrderEvent.
     */
    private fun placeOrder() {
        view?.setOrderInProgress(true)
        view?.setOrderButtonEnabled(false)
        view?.setMinusEnabled(false)
        view?.setPlusEnabled(false)
        val items = ArrayList<OrderItem>()
        items.add(OrderItem(offer!!.id, quantity, offer!!.currentPrice))
        Backend.getOrderingInfo(items, object : Backend.OrderingInfoCallback2 {
            override fun onOrderingInfoLoaded(info: club.calravo.android.model.OrderingInfo) {
                view?.setOrderInProgress(false)
                view?.setOrderButtonEnabled(true)
                view?.setMinusEnabled(quantity > 1)
                view?.setPlusEnabled(quantity < offer!!.unitsLeft)
                EventBus.getDefault().post(NavigateToConfirmOrderEvent(provider!!, info, items))
                AnalyticsTracker.trackBeginCheckout(offer, provider!!.id, currency, quantity)
            }

            override fun onFailure(userError: String, error: String?) {
                AnalyticsTracker.trackFailedOrderingInfo(error)
                view?.setOrderInProgress(false)
                view?.setOrderButtonEnabled(true)
                view?.setMinusEnabled(quantity > 1)
                view?.setPlusEnabled(quantity < offer!!.unitsLeft)
                view?.showErrorDialog(StringResources.getString(club.calravo.android.R.string.error), userError)
            }
        })
    }

    /**
     * Translates the name and the description independently. A translation already cached on the
     * offer is shown immediately; otherwise a backend call fetches it and stores it on the offer
     * for reuse. Nothing happens without an offer, a provider or an app language, and only the
     * name request toggles the translating indicator.
     */
    fun translateOffer() {
        if (offer == null || provider == null) return
        val language = AppPrefs.language ?: return
        if (offer!!.translatedName != null) {
            view?.setName(offer!!.translatedName)
            view?.setTranslationState(true, true)
        } else {
            view?.setTranslating(true)
            Backend.translate(language, provider!!.id, offer!!.name, object : Backend.TranslationCallback {
                override fun onTranslated(translation: TranslationResponse?) {
                    offer?.translatedName = translation!!.output
                    view?.setName(translation!!.output)
                    view?.setTranslationState(true, true)
                    // The translating indicator is cleared when the name translation
                    // finishes, whether it succeeds or fails.
                    view?.setTranslating(false)
                }

                override fun onFailure(userError: String, error: String?) {
                    view?.setTranslating(false)
                    view?.showError(userError)
                }
            })
        }
        if (offer!!.translatedDescription != null) {
            view?.setDescription(offer!!.translatedDescription)
            view?.setTranslationState(true, true)
        } else {
            Backend.translate(language, provider!!.id, offer!!.description, object : Backend.TranslationCallback {
                override fun onTranslated(translation: TranslationResponse?) {
                    offer?.translatedDescription = translation!!.output
                    view?.setDescription(translation!!.output)
                }

                override fun onFailure(userError: String, error: String?) {
                    view?.showError(userError)
                }
            })
        }
    }

    /**
     * Has to run before rendering: the env it loads is what refreshView() uses for currency, and
     * incrementQuantity()/decrementQuantity() assert that currency is non-null.
     */
    fun start() {
        started = true
        loggedIn = AppPrefs.getToken() != null
        view?.setLoggedIn(loggedIn)
        env = SessionManager.getEnvironment()
        tags = SessionManager.getTags()
        profile = SessionManager.getProfile()
        // onViewShown() uses this stored flag to show the hint once and then persist false.
        firstOpen = AppPrefs.getTranslationsDisclaimer()
        view?.setNewUserHint(profile?.isNewUser ?: true)
        // The listener is attached here only when a provider already exists; otherwise
        // fetchOffer() attaches it once the provider is loaded and the presenter is still started.
        if (provider == null) {
            fetchOffer()
        } else {
            refreshView()
            offerRef = FirebaseDatabaseRefs.detailedReference(provider!!.id)
            offerRef!!.addValueEventListener(providerListener)
        }
    }

    fun stop() {
        started = false
        offerRef?.let {
            it.removeEventListener(providerListener)
            offerRef = null
        }
    }

    /**
     * The first display with the disclaimer flag set shows the hint instead of translating; every
     * later display translates straight away.
     */
    fun onViewShown() {
        if (firstOpen) {
            firstOpen = false
            AppPrefs.setTranslationsDisclaimer(false)
            view?.showFirstTimeHint()
        } else {
            translateOffer()
        }
    }

    /**
     * Writes the pickupTimeWarning preference that isPickupWarningNeeded reads.
     */
    fun setAutoTranslate(autoTranslate: Boolean) {
        AppPrefs.setPickupTimeWarning(autoTranslate)
    }

    /**
     * Puts back the untranslated name and description and marks the offer as not translated,
     * keeping any cached translations on the offer.
     */
    fun showOfferDetails() {
        val offer = offer ?: return
        view?.setName(offer.name)
        view?.setDescription(offer.description)
        view?.setTranslationState(true, false)
    }

    /**
     * Keeps quantity at 1 or more, e.g. 2 becomes 1, after which minus is disabled.
     */
    fun decrementQuantity() {
        val offer = offer ?: return
        if (quantity > 1) {
            quantity -= 1
            view?.setQuantity(quantity, offer, currency!!, true)
            view?.setMinusEnabled(quantity > 1)
            view?.setPlusEnabled(quantity < offer.unitsLeft)
        }
    }

    /**
     * Caps quantity at unitsLeft, e.g. 3 of 4 becomes 4, after which plus is disabled.
     */
    fun incrementQuantity() {
        val offer = offer ?: return
        if (quantity < offer.unitsLeft) {
            quantity += 1
            view?.setQuantity(quantity, offer, currency!!, true)
            view?.setPlusEnabled(quantity < offer.unitsLeft)
            view?.setMinusEnabled(quantity > 1)
        }
    }

    fun callProvider() {
        view?.dialPhone(provider?.publicPhoneNumber)
    }

    fun detachView() {
        view = null
    }

    fun getView(): OfferView? {
        return view
    }

    /**
     * Applies only the pickup-time check, not the tap, login and distance checks of
     * onBuyClicked().
     */
    fun onOrderClicked() {
        if (isPickupWarningNeeded) view?.showPickupWarning(offer) else placeOrder()
    }

    fun onTermsClicked() {
        view?.showTermsDialog()
    }

    fun onRefresh() {
        loggedIn = true
        refreshView()
    }

    /**
     * Runs the checks in this order: double tap, zero quantity, login, distance, pickup warning.
     * The distance in metres is truncated to whole kilometres, so 7400 m gives 7, which exceeds a
     * limit of 5 and shows the far-away warning. A limit of 0 turns the distance check off, and
     * without env or a user location it is skipped.
     */
    fun onBuyClicked() {
        val timeout = SystemClock.elapsedRealtime() - lastClickTime < 1000
        if (timeout) return
        lastClickTime = SystemClock.elapsedRealtime()
        if (quantity <= 0) {
            view?.showError(StringResources.getString(club.calravo.android.R.string.fragment_offer_portions_none))
            return
        }
        if (AppPrefs.getToken() == null) {
            view?.showError(StringResources.getString(club.calravo.android.R.string.fragment_offer_not_logged_in))
            EventBus.getDefault().post(LoginEvent2(false))
            return
        }
        val env = env
        val userLocation = userLocation
        if (env != null && userLocation != null) {
            val provider = provider
            if (provider != null) {
                val distanceInKilometers = GeoUtils.distanceBetween(userLocation, provider.position).toInt() / 1000
                if (env.MAX_PURCHASE_DISTANCE_WITHOUT_WARNING_IN_KM != 0 && distanceInKilometers > env.MAX_PURCHASE_DISTANCE_WITHOUT_WARNING_IN_KM) {
                    view?.showFarAwayWarning(provider.name, distanceInKilometers)
                    return
                }
            }
        }
        if (isPickupWarningNeeded) view?.showPickupWarning(offer) else placeOrder()
    }

    /**
     * Goes straight to placeOrder() without any of the checks in onBuyClicked().
     */
    fun confirmOrder() {
        placeOrder()
    }

    fun showProviderDetails() {
        view?.showProvider(provider!!)
    }

    fun showOfferInfo() {
        view?.showShareDialog(offer)
    }

    fun onProviderSelected() {
        EventBus.getDefault().post(ProviderClickEvent(provider))
        view?.hideLoading()
    }

    /**
     * Each snapshot replaces the whole provider; a snapshot that maps to null leaves refreshView()
     * only hiding the loading state. Cancellation is ignored.
     */
    private inner class ProviderListener : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            provider = dataSnapshot.getValue(DetailedProvider::class.java)
            refreshView()
        }
        override fun onCancelled(databaseError: DatabaseError) = Unit
    }

}
