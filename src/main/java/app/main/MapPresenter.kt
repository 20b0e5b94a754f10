/*
 * Runs a map screen of food providers, with data from Firebase Realtime Database and calls to a
 * backend. Compact provider records arrive for whole-degree areas, or all at once, and are stored
 * in compactProviders and drawn as cluster items. Each camera change decides which providers in
 * view get a live detailed listener in detailedProviders. Those detailed snapshots write back into
 * the compact records, the map items and the offers list. Selection state ties marker taps, deep
 * links and camera animation together. onStart attaches the child listener and onStop detaches
 * everything. Rendering and area loading do nothing until attach(map) has supplied a map.
 */
package app.main

import org.greenrobot.eventbus.EventBus
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.SparseArray
import api.AnalyticsTracker
import api.FirebaseDatabaseRefs
import com.facebook.login.LoginManager
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.CachedMapStatus
import club.calravo.android.model.CompactProvider
import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.Env
import club.calravo.android.model.OfferingStats
import club.calravo.android.model.Orders
import club.calravo.android.model.Profile
import club.calravo.android.model.ReviewableOrder
import club.calravo.android.model.SearchTags
import club.calravo.android.model.TagSearchResult
import club.calravo.android.model.post.DismissReviewBody
import club.calravo.android.model.post.ReviewBody
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.maps.android.clustering.Cluster
import com.iterable.iterableapi.IterableApi
import events.HideKeyboardEvent
import events.NavigateToOfferEvent
import events.NavigateToProblemEvent
import io.intercom.android.sdk.Intercom
import org.joda.time.DateTime
import app.prefs.AppPrefs
import app.prefs.MapDefaults
import app.prefs.StringResources
import session.SessionManager
import app.dialogs.GeoUtils
import app.dialogs.LocationPermissions
import app.dialogs.MapIcons
import util.MapItem
import kotlin.concurrent.thread
import kotlin.math.max
import kotlin.math.min

/**
 * Every call on the view uses a safe call. After detach clears it, late database and backend
 * callbacks still update the presenter's state but no longer touch the UI.
 */
class MapPresenter(mapView: MapView?) {

    companion object

    /**
     * Only detach changes this after construction, and it only ever sets it to null.
     */
    var view: MapView? = mapView
        private set
    /**
     * Compact records keyed by provider id, where a later write for the same id replaces the
     * earlier one. The isHidden flag on each record is computed by renderProviders and carried
     * over by addCompactProvider.
     */
    private val compactProviders: HashMap<Int, CompactProvider>
    /**
     * Live detailed records keyed by provider id. updateVisibleProviders and selectProvider add
     * holders. Holders that leave the visible bounds, or all of them once zoomed out, are dropped
     * and their listeners removed. The selected provider is the one exception.
     */
    private val detailedProviders: SparseArray<ProviderHolder>
    /**
     * This is a var because attachMap points it at a fresh reference. clearProviders removes
     * compactListener from whatever this holds, so it must run before the reassignment.
     */
    private var databaseRef: DatabaseReference
    /**
     * Whole-degree cells already requested, compared through FirebaseArea.equals. A cell in here
     * is not requested again until clearProviders empties the list.
     */
    private val areasLoaded: ArrayList<FirebaseArea>
    private val handler: Handler
    /**
     * Posted 10 seconds after the first area request of a load cycle. It is cancelled by
     * onCompactProvidersLoaded or clearProviders.
     */
    private val loadTimeoutTask: Runnable
    /**
     * Used only to delay free-text search logging. Each keystroke clears its queue, so at most one
     * log is pending.
     */
    private val searchHandler: Handler
    /**
     * Stops a second timeout from being posted while one is pending. onLoadTimeout leaves it true,
     * so no new timeout starts until a load completes or clearProviders runs.
     */
    private var loadScheduled: Boolean = false
    /**
     * Start time of the current load cycle, cleared by the first completed load so that only one
     * duration is reported per cycle.
     */
    private var loadStartTime: Long? = null
    private var searchTagId: String? = null
    private var searchQuery: String? = null
    private var searchTags: SearchTags? = null
    private var profile: Profile? = null
    private var env: Env? = null
    /**
     * The cluster marker hidden while its provider is selected. clearSelection makes it visible
     * again.
     */
    private var selectedMarker: Marker? = null
    /**
     * The pin drawn at the selected provider's position in place of the hidden cluster marker.
     */
    private var locationMarker: Marker? = null
    private var selectedProviderId: Int? = null
    /**
     * Camera position from before a map-tap selection. onPause animates back to it, and any
     * handled camera change discards it.
     */
    private var savedCameraPosition: CameraPosition? = null
    private var map: GoogleMap? = null
    /**
     * Chooses between the two padding modes of moveCameraToBounds. Both modes call moveCamera;
     * neither animates.
     */
    private var animateCamera: Boolean = false
    private var currentBounds: LatLngBounds? = null
    private var pendingBounds: LatLngBounds? = null
    /**
     * Once true, further location fixes skip Backend.updateInfo. It is reset by a move of 500 or
     * more, a failed update, or onResume.
     */
    private var locationUpdateSent: Boolean = false
    /**
     * Set when the camera was placed without a user location, so the first valid fix re-centres
     * the camera.
     */
    private var awaitingInitialLocation: Boolean = false
    /**
     * While true, onCameraChanged may zoom out to 9 if the first view shows no providers.
     */
    private var usingInitialLocation: Boolean = false
    /**
     * False until moveToInitialLocation has run, so the first onBoundsChanged positions the camera
     * instead of loading areas.
     */
    private var cameraReady: Boolean = false
    /**
     * Set when a compact provider changes outside the current bounds. The next handled camera
     * change then refreshes the offers list.
     */
    private var offersListDirty: Boolean = false
    /**
     * Swallows exactly one camera change: the one caused by the presenter's own selection
     * animation.
     */
    private var ignoreCameraChange: Boolean = false
    private var userLocationVisible: Boolean = false
    /**
     * Whether the initial location showed no providers. Later camera changes use it to disable
     * saving once providers do appear.
     */
    private var noProvidersAtStart: Boolean = false
    private var skipMapStatusSave: Boolean = false
    /**
     * Consumed once from AppPrefs in onStart. It affects the enabled state, the empty-state hint
     * and setRefreshEnabled.
     */
    private var newUser: Boolean = false
    /**
     * Set when a camera move covers more than 100 cells and a full compact load was requested
     * instead.
     */
    private var tooManyAreas: Boolean = false
    /**
     * Once the full load has arrived, this blocks every later loadAreasInBounds call until
     * clearProviders resets it.
     */
    private var areaLoadActive: Boolean = false
    /**
     * Single-value listener for one area's compact providers, attached per cell by
     * loadAreasInBounds.
     */
    private val detailedListener: ValueEventListener
    /**
     * Single-value listener for the whole compact reference, used only when too many cells are in
     * view.
     */
    private val arrangedListener: ValueEventListener
    /**
     * Child listener on databaseRef. Only changes and removals are handled; added children are
     * ignored, so the first population comes from the single-value area loads.
     */
    private val compactListener: ChildEventListener

    init {
        compactProviders = HashMap()
        detailedProviders = SparseArray()
        databaseRef = FirebaseDatabaseRefs.compactReference()
        areasLoaded = ArrayList()
        // Both handlers use the main looper, so the load timeout and the delayed search logging
        // run on the UI thread.
        handler = Handler(Looper.getMainLooper())
        loadTimeoutTask = Runnable { onLoadTimeout() }
        searchHandler = Handler(Looper.getMainLooper())
        detailedListener = object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("MainPresenter", "Database error")
                view?.setBusy(false)
                AnalyticsTracker.trackFirebaseInitError(databaseError.message)
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val arrangedProviders = ArrayList<CompactProvider>()
                // One record that fails to parse throws away the whole snapshot. Busy is not
                // cleared and the load timeout stays scheduled.
                try {
                    for (data in dataSnapshot.children) {
                        val compactProvider = data.getValue(CompactProvider::class.java)
                        if (compactProvider != null) {
                            arrangedProviders.add(compactProvider)
                        }
                    }
                } catch (e: DatabaseException) {
                    AnalyticsTracker.trackFirebaseInitError("arranged fail: " + e.message)
                    return
                }
                onCompactProvidersLoaded(arrangedProviders)
            }
        }
        arrangedListener = object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("MainPresenter", "Database error")
                view?.setBusy(false)
                AnalyticsTracker.trackFirebaseInitError(databaseError.message)
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val arrangedProviders = ArrayList<CompactProvider>()
                try {
                    for (data in dataSnapshot.children) {
                        val compactProvider = data.getValue(CompactProvider::class.java)
                        if (compactProvider != null) {
                            arrangedProviders.add(compactProvider)
                        }
                    }
                } catch (e: DatabaseException) {
                    AnalyticsTracker.trackFirebaseInitError("arranged fail: " + e.message)
                    return
                }
                // The first full load that arrives after a too-many-areas request switches to
                // areaLoadActive. Later camera moves then stop requesting single cells.
                if (tooManyAreas) {
                    tooManyAreas = false
                    areaLoadActive = true
                }
                onCompactProvidersLoaded(arrangedProviders)
            }
        }
        compactListener = object : ChildEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("MainPresenter", "Database error")
                AnalyticsTracker.trackFirebaseInitError(databaseError.message)
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                try {
                    // A changed child replaces the stored record and re-emits its map item through
                    // addCompactProvider.
                    addCompactProvider(dataSnapshot.getValue(CompactProvider::class.java))
                } catch (e: DatabaseException) {
                    AnalyticsTracker.trackFirebaseInitError("compact change fail: " + e.message)
                }
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                try {
                    removeCompactProvider(dataSnapshot.getValue(CompactProvider::class.java))
                    // With zoomedOut set to true, the visible providers are recounted without
                    // requesting area data again.
                    map?.let { onCameraChanged(it.cameraPosition, true) }
                } catch (e: DatabaseException) {
                    AnalyticsTracker.trackFirebaseInitError("compact remove fail: " + e.message)
                }
            }

            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {
            }
        }
    }

    /**
     * The new-user flag is read once and cleared in AppPrefs, so it is true only for this
     * presenter's lifetime. The view stays busy until the first load finishes or fails.
     */
    fun onStart() {
        val env = SessionManager.getEnvironment()
        this.env = env
        view?.setEnvironment(env)
        val orders = SessionManager.getCachedOrders()
        view?.showOrders(orders?.orders)
        // Orders are refreshed from the server only when the cached set has active ones.
        if (orders != null && orders.hasActiveOrders()) {
            SessionManager.refreshOrders()
        }
        val profile = SessionManager.getProfile()
        this.profile = profile
        view?.showProfile(profile)
        SessionManager.updateProfile(this.profile)
        if (AppPrefs.isNewUser()) {
            newUser = true
            AppPrefs.setNewUser(false)
        }
        // An existing selection is kept across stop and start; only an empty one clears the view's
        // selection state.
        if (selectedProviderId == null) {
            view?.clearSelection()
        }
        view?.setRefreshing(false)
        databaseRef.addChildEventListener(compactListener)
        view?.setBusy(true)
    }

    /**
     * Removes every listener and forgets loaded areas. onStart must run again to re-attach
     * compactListener.
     */
    fun onStop() {
        clearProviders()
    }

    /**
     * Resets the map data and re-attaches the child listener on a new compact reference. It then
     * signs the user out of the session, Intercom, Iterable, Facebook login and Google identity,
     * and tracks a logout.
     */
    fun attachMap() {
        view?.refreshAll()
        view?.showProfile(null)
        clearProviders()
        databaseRef = FirebaseDatabaseRefs.compactReference()
        databaseRef.addChildEventListener(compactListener)
        SessionManager.expireSession()
        AppPrefs.clearUserData()
        SessionManager.expireSession()
        Intercom.client().logout()
        IterableApi.getInstance().setEmail(null)
        LoginManager.getInstance().logOut()
        view?.getActivity()?.let {
            com.google.android.gms.auth.api.identity.Identity.getSignInClient(it).signOut()
        }
        AnalyticsTracker.trackLogout()
    }

    fun refresh() {
        clearSelection()
        view?.clearSelection()
    }

    /**
     * The first call only positions the camera through moveToInitialLocation. Later calls request
     * area data for the visible region.
     */
    fun onBoundsChanged() {
        map?.let { gMap ->
            if (!cameraReady) {
                moveToInitialLocation(gMap)
            } else {
                val bounds = gMap.projection.visibleRegion.latLngBounds
                loadAreasInBounds(bounds.northeast, bounds.southwest)
            }
        }
    }

    /**
     * The map must be stored first, because renderProviders and onCameraChanged return early
     * without one. Rendering with initial set to true shows zero units until detailed data
     * arrives.
     */
    fun attach(map: GoogleMap) {
        this.map = map
        moveToInitialLocation(map)
        renderProviders(compactProviders, true)
        onCameraChanged(map.cameraPosition, false)
    }

    fun setSearchActive() {
        animateCamera = true
    }

    fun clearSearch() {
        view?.setRefreshing(false)
        view?.setSearchText(null, null)
        searchQuery = null
        searchTagId = null
        refreshOffersList()
    }

    /**
     * The background count works on a clone of the sparse array, so later changes to
     * detailedProviders do not disturb its loop. The thread still reads searchQuery and
     * searchTagId from the fields when it runs.
     */
    fun onTagSelected(tagSearch: TagSearchResult) {
        searchQuery = tagSearch.name
        searchTagId = tagSearch.id
        view?.showPrompt(tagSearch.name)
        view?.setSearchText(tagSearch.name, tagSearch.id)
        view?.hideSearchResults()
        refreshOffersList()
        view?.setRefreshing(false)
        EventBus.getDefault().post(HideKeyboardEvent())
        val detailedProviders1 = this.detailedProviders.clone()
        thread {
            var offerCount = 0
            var hitCount = 0
            var i = 0
            val n = detailedProviders1.size()
            while (i < n) {
                val provider = detailedProviders1.valueAt(i).provider
                if (provider != null) {
                    offerCount += provider.activeOffersCount
                    hitCount += provider.getSearchHitCount(searchQuery, searchTagId)
                }
                i++
            }
            AnalyticsTracker.trackSearchResults(
                searchQuery, "tag", offerCount, hitCount
            )
        }
    }

    /**
     * An empty query shows tag suggestions and returns before any logging is scheduled. Otherwise
     * providers without active offers are pushed to the view, and a free-text log is scheduled 3
     * seconds out. Typing within 3 seconds cancels and reschedules it, so a burst of keystrokes
     * yields one log.
     */
    fun onSearchQueryChanged(query: String) {
        searchQuery = query
        searchTagId = null
        searchHandler.removeCallbacksAndMessages(null)
        if (query.length == 0) {
            view?.setRefreshing(true)
            view?.showSearchResults(searchTags?.getResultsArray(SessionManager.getTags()))
            view?.setSearchText(null, null)
            return
        }
        view?.setRefreshing(false)
        view?.hideSearchResults()
        view?.setSearchText(query, null)
        val detailedProviders1 = this.detailedProviders
        for (i in 0 until detailedProviders1.size()) {
            val provider = detailedProviders1.valueAt(i).provider
            if (provider != null && !provider.hasActiveOffers()) {
                view?.bookProvider(provider)
            }
        }
        refreshOffersList()
        searchHandler.postDelayed({
            logFreeTextSearch()
        }, 3000L)
    }

    /**
     * Only updates the query state and the view. It neither re-filters the offers list nor
     * schedules logging.
     */
    fun setSearchText(text: String?) {
        searchQuery = text
        searchTagId = null
        view?.setRefreshing(false)
        view?.setSearchText(text, null)
    }

    /**
     * If a marker was selected before, it is hidden and the pin moves to the new item's position.
     * The id cannot be null at the call below because it was assigned just above.
     */
    fun onMarkerSelected(marker: MapItem?) {
        if (marker == null) {
            return
        }
        selectedProviderId = marker.id
        selectedMarker?.let {
            it.isVisible = false
            updateLocationMarker(marker.position)
        }
        selectProvider(selectedProviderId!!, false, "map")
    }

    /**
     * clearSelection first restores the previous marker, removes the pin and clears the selected
     * id, so only the new marker is tracked.
     */
    fun setSelectedMarker(marker: Marker) {
        clearSelection()
        selectedMarker = marker
    }

    /**
     * Without location permission, this asks for location services and returns. The zoom is 14.5
     * when the user was inside the last handled bounds, otherwise 12.5.
     */
    fun centerOnUser(map: GoogleMap?) {
        if (!LocationPermissions.hasLocationPermission(view?.getActivity())) {
            view?.requestLocationServices()
            return
        }
        if (map == null || SessionManager.getUserLatLng() == null) {
            return
        }
        val zoom = if (userLocationVisible) 14.5f else 12.5f
        val update = CameraUpdateFactory.newLatLngZoom(SessionManager.getUserLatLng()!!, zoom)
        map.moveCamera(update)
    }

    /**
     * A move of 500 or more from the stored location re-enables one backend update. For example, a
     * fix 600 away sends updateInfo again, while one 200 away does not. On failure the flag
     * resets, so the next fix retries.
     */
    fun onLocationChanged(location: Location) {
        if (!GeoUtils.isValid(location)) {
            return
        }
        val latLng = SessionManager.getUserLatLng()
        if (latLng != null && GeoUtils.distanceTo(latLng, location) >= 500.0f) {
            locationUpdateSent = false
        }
        SessionManager.setUserLatLng(LatLng(location.getLatitude(), location.getLongitude()))
        // Only the first fix after moveToInitialLocation found no location re-centres the camera.
        // The flag is cleared so later fixes leave the camera alone.
        if (awaitingInitialLocation && view?.getContext() != null) {
            awaitingInitialLocation = false
            usingInitialLocation = true
            map?.let { gMap ->
                gMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        SessionManager.getUserLatLng()!!, 12.5f
                    )
                )
            }
        }
        if (!locationUpdateSent) {
            locationUpdateSent = true
            Backend.updateInfo(
                location.getLatitude(),
                location.getLongitude(),
                null,
                false,
                object : Backend.SuccessCallback {
                    override fun onSuccess(message: String?) {
                    }

                    override fun onFailure(userError: String, errorId: String?) {
                        locationUpdateSent = false
                    }
                }
            )
        }
    }

    fun trackProviderView(index: Int, offer: DetailedProvider, source: String) {
        EventBus.getDefault().post(
            NavigateToOfferEvent(
                index, offer, SessionManager.getUserLatLng(), source, hasSearchQuery()
            )
        )
    }

    fun setOrders(orders: Orders?) {
        view?.showOrders(orders?.orders)
    }

    /**
     * Saves the current camera for a later start, and lets the next location fix send an update.
     */
    fun onResume() {
        saveMapStatus()
        locationUpdateSent = false
    }

    /**
     * Changes are computed against the old profile before it is replaced. With no old profile,
     * codesChanged is false and dietChanged is true, so the first profile always re-renders the
     * providers. orderCountChanged needs both profiles and a strictly higher count.
     */
    fun setProfile(profile: Profile?) {
        val codesChanged = this.profile != null && !this.profile!!.hasMatchingCodes(profile)
        val dietChanged = this.profile == null || !this.profile!!.hasMatchingDiet(profile)
        val orderCountChanged =
            profile != null && this.profile != null && profile.orderCount > this.profile!!.orderCount
        this.profile = profile
        view?.showProfile(profile)
        if (codesChanged || dietChanged) {
            renderProviders(compactProviders, false)
        }
        selectedProviderId?.let {
            val provider = detailedProviders.get(it)?.provider ?: return@let
            view?.showBooking(provider, this.profile, getCurrency(provider))
        }
        if (this.profile == null) {
            return
        }
        // A profile with notifications on but background location off may trigger the prompt, and
        // only while the stored prompt flag is set.
        if (this.profile!!.notificationsEnabled() && !this.profile!!.backgroundLocationEnabled()) {
            if (AppPrefs.getBgLocationPrompt()) {
                view?.showSignIn()
            }
        }
        if (orderCountChanged && !this.profile!!.hasPhoneNumber()) {
            if (AppPrefs.getPhoneNumberPrompt()) {
                view?.requestLocation()
            }
        }
    }

    /**
     * Returns the camera over 500 ms to where it was before a map-tap selection, and then forgets
     * that position.
     */
    fun onPause() {
        view?.setFavorite(false)
        ignoreCameraChange = false
        savedCameraPosition?.let {
            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(it.target, it.zoom), 500, null)
            savedCameraPosition = null
        }
    }

    /**
     * The selected id is set first, so the holder's listener recognises the provider when its data
     * arrives. showTab becomes autoSelect and opens the provider.
     */
    fun deepLink(providerId: Int, showTab: Boolean) {
        selectedProviderId = providerId
        selectProvider(providerId, showTab, "deep link")
    }

    fun openDirections(provider: DetailedProvider?) {
        if (provider == null) {
            return
        }
        // Builds a maps URL with the provider's latitude and longitude as the destination and
        // opens it with ACTION_VIEW.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://maps.google.com/maps?daddr=" + provider.latitude + "," + provider.longitude)
        )
        view?.getContext()?.startActivity(intent)
    }

    fun callProvider(provider: DetailedProvider?) {
        if (provider != null && provider.hasPhoneNumber()) {
            view?.callPhoneNumber(provider.publicPhoneNumber)
        }
    }

    fun openProviderOffers(provider: DetailedProvider?) {
        if (provider == null) {
            return
        }
        view?.showOffers(provider)
    }

    /**
     * Flips the favourite state of the selected provider. It does nothing until that provider's
     * detailed data is loaded.
     */
    fun toggleFavorite() {
        selectedProviderId?.let { id ->
            val provider = detailedProviders.get(id)?.provider ?: return@let
            setProviderFavorite(provider, !provider.isFavorite)
        }
    }

    /**
     * If the selected provider's detailed data is not loaded yet, or nothing is selected, the
     * view's selection is cleared instead.
     */
    fun showProviderDetails() {
        selectedProviderId?.let { id ->
            val provider = detailedProviders[id]?.provider
            if (provider != null) {
                view?.openProvider(provider)
                return
            }
        }
        view?.clearSelection()
    }

    fun shareProvider() {
        selectedProviderId?.let { id ->
            val provider = detailedProviders[id]?.provider ?: return@let
            view?.showTitle(provider.name)
        }
    }

    fun unhideSelectedProvider() {
        selectedProviderId?.let { id ->
            val provider = detailedProviders[id]?.provider ?: return@let
            setProviderHidden(provider, false)
        }
    }

    fun openReview(order: ReviewableOrder) {
        EventBus.getDefault().post(NavigateToProblemEvent(null, order, "review"))
    }

    /**
     * A "good" rating with a non-empty note and no tracking value goes to the view as a body and
     * is not sent here. Every other case goes straight to the backend. On failure the screen is
     * popped and the review reopened with the same inputs, so nothing is lost.
     */
    fun submitRating(
        order: ReviewableOrder,
        rating: String,
        note: String?,
        tags: List<String>?,
        tracking: Boolean? = null
    ) {
        val body = ReviewBody(order.orderId, rating, note, tags, null, tracking)
        if (rating == "good" && !note.isNullOrEmpty() && tracking == null) {
            view?.submitReviewBody(body)
        } else {
            Backend.submitReview(
                body,
                object : Backend.SuccessCallback {
                    override fun onSuccess(message: String?) {
                        view?.navigateBack()
                        if (rating == "bad") {
                            view?.showToast(StringResources.getString(R.string.review_thanks_negative))
                        } else {
                            view?.showToast(StringResources.getString(R.string.review_thanks_positive))
                        }
                    }

                    override fun onFailure(userError: String, errorId: String?) {
                        view?.navigateBack()
                        view?.submitReview(order, rating, note, tags)
                        view?.showErrorDialog(
                            StringResources.getString(R.string.oops), userError
                        )
                    }
                })
        }
    }

    /**
     * Success is silent. Failure pops the screen, shows the error and tracks it.
     */
    fun submitReviewBody(body: ReviewBody) {
        Backend.submitReview(
            body, object : Backend.SuccessCallback {
                override fun onSuccess(message: String?) {
                }

                override fun onFailure(userError: String, errorId: String?) {
                    view?.navigateBack()
                    view?.showErrorDialog(
                        StringResources.getString(R.string.oops), userError
                    )
                    AnalyticsTracker.trackFailedReview(userError)
                }
            })
    }

    /**
     * Sends the background-location setting. On success the stored prompt flag is cleared. The OS
     * permission request below runs at once, without waiting for the backend's reply.
     */
    fun setRefreshing(refreshing: Boolean) {
        Backend.setBackgroundLocation(refreshing, object : Backend.SuccessCallback {
            override fun onSuccess(message: String?) {
                AppPrefs.setBgLocationPrompt(false)
                view?.showMessage(StringResources.getString(R.string.great))
            }

            override fun onFailure(userError: String, errorId: String?) {
            }
        })
        if (!LocationPermissions.hasBackgroundLocationPermission(view?.getActivity())) {
            view?.requestBackgroundLocationPermission()
        }
    }

    /**
     * Local state changes only after the backend confirms. Hiding goes through hideProvider.
     * Unhiding calls Backend.toggleFavorite and then clears both the hidden and the favourite flag
     * locally.
     */
    fun setProviderHidden(provider: DetailedProvider?, hidden: Boolean) {
        if (provider == null) {
            return
        }
        if (hidden) {
            Backend.hideProvider(provider.id, object : Backend.SuccessCallback {
                override fun onSuccess(message: String?) {
                    setProviderVisibility(provider.id, hidden = true, favourite = false)
                    view?.onProviderBlocked()
                    AnalyticsTracker.logProvider(provider)
                }

                override fun onFailure(userError: String, errorId: String?) {
                    view?.showMessage(
                        StringResources.getString(R.string.error_message_try_again)
                    )
                }
            })
        } else {
            Backend.toggleFavorite(provider.id, object : Backend.SuccessCallback {
                override fun onSuccess(message: String?) {
                    setProviderVisibility(provider.id, hidden = false, favourite = false)
                    view?.onProviderUpdated()
                }

                override fun onFailure(userError: String, errorId: String?) {
                    view?.showMessage(
                        StringResources.getString(R.string.error_message_try_again)
                    )
                }
            })
        }
    }

    /**
     * Both branches clear the hidden flag locally on success. Only the favourite flag follows the
     * argument.
     */
    fun setProviderFavorite(provider: DetailedProvider?, favorite: Boolean) {
        if (provider == null) {
            return
        }
        if (favorite) {
            Backend.addFavorite(provider.id, object : Backend.SuccessCallback {
                override fun onSuccess(message: String?) {
                    setProviderVisibility(provider.id, favourite = true, hidden = false)
                    view?.onProviderUpdated()
                    AnalyticsTracker.logProviderDetail(provider)
                }

                override fun onFailure(userError: String, errorId: String?) {
                    view?.showMessage(
                        StringResources.getString(R.string.error_message_try_again)
                    )
                }
            })
        } else {
            Backend.setFavorite(provider.id, object : Backend.SuccessCallback {
                override fun onSuccess(message: String?) {
                    setProviderVisibility(provider.id, favourite = false, hidden = false)
                    view?.onProviderUpdated()
                }

                override fun onFailure(userError: String, errorId: String?) {
                    view?.showMessage(
                        StringResources.getString(R.string.error_message_try_again)
                    )
                }
            })
        }
    }

    /**
     * Without a map the bounds are kept in pendingBounds, and moveToInitialLocation applies them
     * first once a map is attached.
     */
    fun showBounds(northeast: LatLng?, southwest: LatLng?) {
        if (northeast == null || southwest == null) {
            return
        }
        val bounds = LatLngBounds.builder()
            .include(northeast)
            .include(southwest)
            .build()
        if (map != null) {
            view?.refreshAll()
            moveCameraToBounds(bounds, map)
        } else {
            pendingBounds = bounds
        }
    }

    fun onClusterClicked(cluster: Cluster<MapItem>) {
        view?.showCluster(cluster)
    }

    /**
     * Only drops the view. Listeners stay attached until onStop or attachMap clears them.
     */
    fun detach() {
        view = null
    }

    fun setEnv(env: Env) {
        this.env = env
        view?.setEnvironment(env)
    }

    /**
     * Moves the camera without animation to a fixed zoom of 12.5.
     */
    fun moveCameraTo(position: LatLng?) {
        if (map == null || position == null) {
            return
        }
        view?.refreshAll()
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12.5f))
    }

    /**
     * Uses the user's location, or the camera target when that is unknown. Providers with
     * offersLeft equal to 0 are skipped, and the nearest remaining one wins. The point bounds are
     * widened to include that provider, so both fit in view.
     */
    fun showNearestProvider() {
        var latLng = SessionManager.getUserLatLng()
        var nearest: CompactProvider? = null
        if (latLng == null) {
            latLng = map?.cameraPosition?.target
        }
        if (latLng == null) {
            return
        }
        var minDistance = Float.MAX_VALUE
        for (compactProvider in compactProviders.values) {
            if (compactProvider.offersLeft != 0) {
                val distance = GeoUtils.distanceBetween(compactProvider.position, latLng)
                if (distance < minDistance) {
                    nearest = compactProvider
                    minDistance = distance
                }
            }
        }
        if (nearest != null) {
            moveCameraToBounds(LatLngBounds(latLng, latLng).including(nearest.position), map)
        }
    }

    /**
     * Restores the hidden marker, removes the pin and forgets the selected id. The view's own
     * selection is left to the caller.
     */
    fun clearSelection() {
        if (selectedMarker != null) {
            selectedMarker?.isVisible = true
            selectedMarker = null
        }
        if (locationMarker != null) {
            locationMarker?.remove()
            locationMarker = null
        }
        selectedProviderId = null
    }

    fun hasSelectedProvider(): Boolean {
        return selectedProviderId != null
    }

    /**
     * The profile's lists change in place only when they really are mutable lists; otherwise the
     * cast yields null and they stay as they are. The detailed record and view update whenever
     * that record is loaded. Marker alpha is 0.6 when hidden and 1.0 otherwise.
     */
    private fun setProviderVisibility(id: Int, hidden: Boolean, favourite: Boolean) {
        val profile = this.profile
        if (profile != null) {
            if (hidden) {
                if (!profile.hasBlocked(id)) {
                    (this.profile!!.blockedProviders as? MutableList<Int>)?.add(id)
                }
            } else if (profile.hasBlocked(id)) {
                (this.profile!!.blockedProviders as? MutableList<Int>)?.remove(id)
            }
            if (favourite) {
                if (!profile.hasFavorited(id)) {
                    (this.profile!!.favouriteProviders as? MutableList<Int>)?.add(id)
                }
            } else if (profile.hasFavorited(id)) {
                (this.profile!!.favouriteProviders as? MutableList<Int>)?.remove(id)
            }
        }
        detailedProviders.get(id)?.provider?.let {
            it.isFavorite = favourite
            it.isBlocked = hidden
            view?.showBooking(it, this.profile, getCurrency(it))
            view?.bookProvider(it)
        }
        selectedMarker?.let {
            it.alpha = if (hidden) 0.6f else 1.0f
        }
    }

    /**
     * There are three cases. A loaded holder shows its provider at once. A holder still waiting
     * for data returns, and its listener shows the provider later because the selected id matches.
     * With no holder, a new one is created with a live listener.
     */
    private fun selectProvider(id: Int, showTab: Boolean, source: String) {
        view?.setBusy(false)
        val holder = detailedProviders.get(id)
        if (holder != null) {
            val provider = holder.provider ?: return
            showProviderOnMap(provider, source)
            AnalyticsTracker.trackPartnerOpened(view?.getContext(), provider, source)
        } else {
            detailedProviders.append(id, createProviderHolder(id, showTab, source))
        }
    }

    /**
     * When the profile exists and this provider is not a favourite, the view's setFavorite is
     * called with true. For map taps the cluster marker is hidden, a pin is placed and the camera
     * saved. ignoreCameraChange swallows the camera event from the 600 ms zoom-15 animation.
     */
    fun showProviderOnMap(provider: DetailedProvider?, source: String) {
        if (provider == null) return

        selectedProviderId = provider.id
        view?.showBooking(provider, profile, getCurrency(provider))
        view?.setRefreshEnabled(false)

        if (profile != null && !profile!!.isFavouriteProvider(provider.id)) {
            view?.setFavorite(true)
        }

        map?.let { gMap ->
            if (source == "map") {
                selectedMarker = view?.getMarkerFor(provider.position)
                selectedMarker?.let {
                    it.isVisible = false
                    updateLocationMarker(provider.position)
                }
                savedCameraPosition = gMap.cameraPosition
            }

            ignoreCameraChange = true
            gMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(provider.position, 15f), 600, null
            )
        }
    }

    private fun hasSearchQuery(): Boolean {
        return searchQuery != null
    }

    /**
     * The old pin is removed first so only one exists. zIndex 5 draws it above the other markers.
     */
    private fun updateLocationMarker(position: LatLng) {
        if (map == null) {
            return
        }
        locationMarker?.remove()
        locationMarker = map?.addMarker(
            MarkerOptions()
                .position(position)
                .zIndex(5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_restaurant))
        )
    }

    /**
     * The backend result is ignored in both cases.
     */
    fun dismissReview(order: ReviewableOrder) {
        Backend.dismissReview(
            DismissReviewBody(order.orderId), object : Backend.SuccessCallback {
                override fun onSuccess(message: String?) {
                }

                override fun onFailure(userError: String, errorId: String?) {
                }
            })
    }

    /**
     * The view is told at once, without waiting for the backend. If submitting fails, the review
     * is dismissed on the server instead.
     */
    fun submitReview(order: ReviewableOrder, rating: String) {
        Backend.submitReview(
            ReviewBody(order.orderId, rating, null, null, null, false),
            object : Backend.SuccessCallback {
                override fun onSuccess(message: String?) {
                }

                override fun onFailure(userError: String, errorId: String?) {
                    dismissReview(order)
                }

            })
        view?.submitReview(order, rating, null, null)
    }

    /**
     * The free-text counterpart of the tag search count, also run on a cloned array off the main
     * thread. searchQuery is read when the thread runs, so the latest query is logged.
     */
    private fun logFreeTextSearch() {
        val detailedProviders1 = detailedProviders.clone()
        thread {
            var offerCount = 0
            var hitCount = 0
            for (i in 0 until detailedProviders1.size()) {
                val provider = detailedProviders1.valueAt(i).provider
                if (provider != null) {
                    offerCount += provider.activeOffersCount
                    hitCount += provider.getSearchHitCount(searchQuery, searchTagId)
                }
            }
            AnalyticsTracker.trackSearchResults(searchQuery, "free-text", offerCount, hitCount)
        }
    }

    /**
     * Does nothing after a full load has set areaLoadActive.
     */
    private fun loadAreasInBounds(from: LatLng, to: LatLng) {
        if (areaLoadActive) {
            return
        }

        // One area per whole degree of latitude and longitude
        val minLat = min(from.latitude, to.latitude).toInt()
        val maxLat = max(from.latitude, to.latitude).toInt()
        val minLng = min(from.longitude, to.longitude).toInt()
        val maxLng = max(from.longitude, to.longitude).toInt()
        val areasToLoad = ArrayList<FirebaseArea>()

        for (lat in minLat..maxLat) {
            for (lng in minLng..maxLng) {
                areasToLoad.add(FirebaseArea(lat, lng))
            }
        }

        // Too many areas: load all compact providers at once instead
        if (areasToLoad.size > 100) {
            // For example, 11 latitudes by 10 longitudes gives 110 cells and one single-value load
            // of the whole compact reference. areasLoaded is left untouched in that case.
            tooManyAreas = true
            FirebaseDatabaseRefs.compactReference().addListenerForSingleValueEvent(arrangedListener)
        } else {
            for (area in areasToLoad) {
                // Each new cell is recorded right after its request, so overlapping later views
                // never request it again.
                if (!areasLoaded.contains(area)) {
                    FirebaseDatabaseRefs.arrangedReference(area.x, area.y)
                        .addListenerForSingleValueEvent(detailedListener)
                    areasLoaded.add(area)
                }
            }
        }

        // Only the first request of a cycle starts the clock and the timeout. Later requests join
        // the pending one.
        if (!loadScheduled) {
            loadStartTime = SystemClock.elapsedRealtime()
            loadScheduled = true
            handler.postDelayed(loadTimeoutTask, 10000L)
        }
    }

    /**
     * Sources are tried in order: pending bounds, a recent saved status, the user's location, any
     * saved status, the IP-based environment bounds, then the default location.
     * awaitingInitialLocation is set only for the last three, so the first location fix
     * re-centres. The bounds variant passes the display size because the map may not be laid out
     * yet.
     */
    private fun moveToInitialLocation(map: GoogleMap?) {
        if (map == null) {
            return
        }
        cameraReady = true
        if (pendingBounds != null) {
            moveCameraToBounds(pendingBounds, map)
            pendingBounds = null
            return
        }
        val status = AppPrefs.getMapStatus()
        if (status != null && status.isRecent) {
            val latLng = LatLng(status.latitude, status.longitude)
            val update = CameraUpdateFactory.newLatLngZoom(latLng, status.zoomLevel)
            map.moveCamera(update)
            return
        }
        if (SessionManager.getUserLatLng() != null) {
            usingInitialLocation = true
            val update = CameraUpdateFactory.newLatLngZoom(
                SessionManager.getUserLatLng()!!, 12.5f
            )
            map.moveCamera(update)
            return
        }
        awaitingInitialLocation = true
        if (status != null) {
            val latLng = LatLng(status.latitude, status.longitude)
            val update = CameraUpdateFactory.newLatLngZoom(latLng, status.zoomLevel)
            map.moveCamera(update)
            return
        }
        val bounds = SessionManager.getEnvironment()?.defaultMapBoundariesBasedOnIP?.bounds
        if (bounds != null) {
            val displaySize = MapIcons.getDisplaySize()
            val update = CameraUpdateFactory.newLatLngBounds(
                bounds, displaySize.x, displaySize.y, 0
            )
            map.moveCamera(update)
        } else {
            val update = CameraUpdateFactory.newLatLngZoom(MapDefaults.DEFAULT_LOCATION, 12.5f)
            map.moveCamera(update)
        }
    }

    /**
     * zoomedOut set to true only skips the area request. When ignoreCameraChange is set, or there
     * is no map, the event is consumed, ignoreCameraChange is cleared and only the list is
     * refreshed. A target with a zero latitude or longitude is ignored.
     */
    fun onCameraChanged(cameraPosition: CameraPosition, zoomedOut: Boolean = false) {
        if (ignoreCameraChange || map == null) {
            ignoreCameraChange = false
            view?.refreshOffersList()
            return
        }
        if (cameraPosition.target.latitude == 0.0 || cameraPosition.target.longitude == 0.0) {
            return
        }
        // Below zoom 9 an active search is cleared, and updateVisibleProviders drops every
        // detailed listener except the selected one.
        val zoomedOut2 = cameraPosition.zoom < 9.0f
        view?.setSwipeEnabled(zoomedOut2)
        if (zoomedOut2 && searchQuery != null) {
            clearSearch()
        }
        currentBounds = map?.projection?.visibleRegion?.latLngBounds
        if (!zoomedOut) {
            loadAreasInBounds(currentBounds!!.northeast, currentBounds!!.southwest)
        }
        savedCameraPosition = null
        userLocationVisible = SessionManager.getUserLatLng()?.let { currentBounds!!.contains(it) } ?: false
        val providerCounts = updateVisibleProviders(currentBounds!!, zoomedOut2)
        // Stats are loaded only when not zoomed out, no visible provider has units left, at least
        // 3 are visible, and the radius is at least 0.8. For example, 4 sold-out providers at
        // radius 1.2 fetch stats around the centre; at radius 0.5 the stats are hidden.
        if (if (!zoomedOut2)
                if (providerCounts.unitsCount == 0)
                    if (providerCounts.count >= 3) true else false else false else false
        ) {
            val radius = visibleRadius(map) / 1000.0
            if (if (radius < 0.8) true else false) {
                view?.showStats(null)
            } else {
                loadOfferingStats(currentBounds!!.center, radius)
            }
        } else {
            view?.showStats(null)
        }
        // If the first view shows no providers above zoom 9, the camera drops to 9 and returns
        // with usingInitialLocation still set. The next change at zoom 9 falls to the else branch
        // and ends that mode. Because compactProviders must be non-empty, the check waits until
        // data exists.
        if (usingInitialLocation && compactProviders.size > 0) {
            noProvidersAtStart = providerCounts.count == 0
            if (if (noProvidersAtStart)
                    if (cameraPosition.zoom > 9.0f) true else false else false
            ) {
                map?.let {
                    val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        cameraPosition.target, 9.0f
                    )
                    it.moveCamera(cameraUpdate)
                }
                return
            } else {
                usingInitialLocation = false
                view?.setSaveEnabled(noProvidersAtStart)
                view?.setEnabled(
                    if (profile != null)
                        if (newUser && providerCounts.unitsCount == 0) true else false else false
                )
            }
        } else {
            // Once providers appear in a view that started empty, saving is disabled.
            if (if (noProvidersAtStart)
                    if (providerCounts.count > 0) true else false else false
            ) {
                view?.setSaveEnabled(false)
            }
        }
        // The empty-state and loading-more calls fire only for established users, and only when at
        // least 2 visible providers have units left.
        if (providerCounts.unitsCount >= 2 && !newUser && !zoomedOut2) {
            view?.setEmptyVisible(true)
            view?.setLoadingMore(true)
        }
        // Applies list changes deferred by addCompactProvider while those providers were out of
        // view.
        if (offersListDirty) {
            view?.refreshOffersList()
            offersListDirty = false
        }
    }

    /**
     * The loop runs backwards because removing an entry shifts the later indices. The selected
     * provider is never removed. A holder whose data has not arrived has a null provider and is
     * kept.
     */
    private fun updateVisibleProviders(bounds: LatLngBounds, zoomedOut: Boolean): ProviderCounts {
        var count = 0
        var unitsCount = 0

        for (i in detailedProviders.size() - 1 downTo 0) {
            if (selectedProviderId != null && selectedProviderId == detailedProviders.keyAt(i)) {
                continue
            }
            val provider = detailedProviders.valueAt(i).provider
            if (provider != null && (zoomedOut || !bounds.contains(provider.position))) {
                val holder = detailedProviders.valueAt(i)
                if (holder.listener != null) {
                    FirebaseDatabaseRefs.detailedReference(provider.id)
                        .removeEventListener(detailedProviders.valueAt(i).listener!!)
                }
                detailedProviders.remove(provider.id)
                view?.showTab(provider.id)
                view?.setRefreshEnabled(false)
            }
        }

        // Zoomed out, nothing new is subscribed and both counts are zero.
        if (zoomedOut) {
            return ProviderCounts(0, 0)
        }

        // Compact records marked hidden by renderProviders are neither subscribed nor counted.
        for (compactProvider in compactProviders.values) {
            if (compactProvider.isHidden) {
                continue
            }
            val isVisible = bounds.contains(compactProvider.position)
            if (isVisible && detailedProviders.get(compactProvider.id) == null) {
                detailedProviders.append(
                    compactProvider.id, createProviderHolder(
                        compactProvider.id, false, "map"
                    )
                )
            }
            if (isVisible) {
                count++
                if (compactProvider.unitsLeft > 0) {
                    unitsCount++
                }
            }
        }

        return ProviderCounts(count, unitsCount)
    }

    /**
     * The listener is attached before the holder is returned, so a snapshot can arrive before the
     * caller stores it. The holder keeps the listener so that it can later be removed from
     * detailedReference(id).
     */
    private fun createProviderHolder(
        id: Int,
        autoSelect: Boolean,
        source: String
    ): ProviderHolder {
        val holder = ProviderHolder()
        holder.listener = object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("MainPresenter", "Database error")
                AnalyticsTracker.trackFirebaseInitError(databaseError.message)
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val detailed = try {
                    dataSnapshot.getValue(DetailedProvider::class.java)
                } catch (e: DatabaseException) {
                    AnalyticsTracker.trackFirebaseInitError("detailed fail: " + e.message)
                    null
                }

                // isExpanded is UI state the snapshot does not carry, so it is copied from the
                // previous record. holder.provider is overwritten even with null, after a parse
                // failure or a deleted node.
                val expanded = holder.provider?.isExpanded ?: false
                holder.provider = detailed
                detailed ?: return

                // With no bounds handled yet, every provider counts as in bounds.
                val inBounds = currentBounds?.contains(detailed.position) ?: true
                detailed.isExpanded = expanded

                if (SessionManager.getUserLatLng() != null) {
                    detailed.distanceFromUser = GeoUtils.distanceBetween(
                        detailed.position, SessionManager.getUserLatLng()!!
                    )
                }

                if (profile != null) {
                    detailed.isFavorite = profile!!.isFavouriteProvider(detailed.id)
                    detailed.isBlocked = profile!!.isBlockedProvider(detailed.id)
                }

                // Providers with offers are pushed to the view when in bounds and mirrored into
                // the compact map, which updates the map item. Providers without offers go through
                // showTab instead.
                if (detailed.hasOffers()) {
                    detailed.removeNullOffers()
                    if (inBounds) {
                        view?.bookProvider(detailed)
                    }
                    addDetailedAsCompact(detailed)
                    if (profile != null && newUser && detailed.hasActiveOffers()) {
                        view?.setRefreshEnabled(true)
                    }
                } else {
                    view?.showTab(detailed.id)
                }

                // This runs on every snapshot while the provider stays selected, so each update
                // re-centres the camera. With autoSelect it also reopens the provider.
                if (selectedProviderId != null && selectedProviderId == detailed.id) {
                    showProviderOnMap(detailed, source)
                    view?.bookProvider(detailed)
                    if (autoSelect) {
                        view?.openProvider(detailed)
                    }
                }
            }
        }

        FirebaseDatabaseRefs.detailedReference(id).addValueEventListener(holder.listener!!)
        return holder
    }

    /**
     * Only providers whose detailed data has offers are emitted. Each is marked filtered when it
     * fails the current search or the profile's diet preferences.
     */
    private fun refreshOffersList() {
        val providers = ArrayList<DetailedProvider>()
        for (i in 0 until detailedProviders.size()) {
            val provider = detailedProviders.valueAt(i)?.provider
            if (provider != null && provider.hasOffers()) {
                providers.add(provider)
            }
        }
        for (provider in providers) {
            val filtered = isFilteredOut(provider.id) || isDietMismatch(provider.id)
            view?.selectMapItem(
                MapItem(
                    provider.position,
                    profile != null && profile!!.isFavouriteProvider(provider.id),
                    profile != null && profile!!.isBlockedProvider(provider.id),
                    filtered,
                    provider.suitableUnitsLeft(),
                    provider.id,
                    provider.name,
                    provider.address
                )
            )
        }
        view?.refreshOffersList()
    }

    /**
     * Recomputes isHidden for every record. A record that needs a code is hidden when there is no
     * profile or the profile lacks that code. With initial set to true every item shows 0 units;
     * otherwise detailed suitable units are preferred over the compact count.
     */
    private fun renderProviders(providers: HashMap<Int, CompactProvider>?, initial: Boolean) {
        if (providers == null) {
            return
        }
        if (view?.getContext() == null || map == null) {
            return
        }
        val items = ArrayList<MapItem>()
        for (compactProvider in providers.values) {
            compactProvider.isHidden = false
            if (!compactProvider.requiredCode.isNullOrEmpty()) {
                if (profile == null) {
                    compactProvider.isHidden = true
                    continue
                }
                if (!profile!!.hasCode(compactProvider.requiredCode)) {
                    compactProvider.isHidden = true
                    continue
                }
            }
            val provider = detailedProviders.get(compactProvider.id)?.provider
            val position = compactProvider.position
            val isFavorite = profile?.isFavouriteProvider(compactProvider.id) ?: false
            val isBlocked = profile?.isBlockedProvider(compactProvider.id) ?: false
            val isFiltered = isDietMismatch(compactProvider.id)
            val units = if (initial) 0 else {
                provider?.suitableUnitsLeft() ?: compactProvider.unitsLeft
            }
            items.add(
                MapItem(
                    position, isFavorite, isBlocked, isFiltered, units,
                    compactProvider.id, compactProvider.name, compactProvider.address
                )
            )
        }
        // The whole list is passed in one call, including records whose data has not changed.
        view?.showClusterItems(items)
    }

    /**
     * Only the first load of a cycle reports a duration: under 10000 ms as normal, otherwise as
     * slow. An empty list leaves the data untouched but still clears busy and the timeout. Any one
     * completed area load ends the cycle for all of them.
     */
    private fun onCompactProvidersLoaded(list: ArrayList<CompactProvider>) {
        if (loadStartTime != null) {
            val elapsed = SystemClock.elapsedRealtime() - loadStartTime!!
            if (elapsed < 10000) {
                AnalyticsTracker.trackFirebaseStartDuration(elapsed)
            } else {
                AnalyticsTracker.trackFirebaseStartSlow(elapsed)
            }
            loadStartTime = null
        }
        if (list.size > 0) {
            for (compactProvider in list) {
                compactProviders[compactProvider.id] = compactProvider
            }
            renderProviders(compactProviders, false)
            // zoomedOut is true here, so recounting after new data does not trigger another area
            // request.
            map?.let { onCameraChanged(it.cameraPosition, true) }
        }
        view?.setBusy(false)
        handler.removeCallbacks(loadTimeoutTask)
        loadScheduled = false
    }

    /**
     * Detaches the compact listener and each detailed listener, then forgets all loaded areas so
     * the next camera change requests them again. A holder's reference is found through its key.
     */
    private fun clearProviders() {
        databaseRef.removeEventListener(compactListener)
        for (i in 0 until detailedProviders.size()) {
            val holder = detailedProviders.valueAt(i)
            if (holder != null && holder.listener != null) {
                FirebaseDatabaseRefs.detailedReference(detailedProviders.keyAt(i))
                    .removeEventListener(holder.listener!!)
            }
        }
        compactProviders.clear()
        detailedProviders.clear()
        areasLoaded.clear()
        tooManyAreas = false
        areaLoadActive = false
        handler.removeCallbacks(loadTimeoutTask)
        loadScheduled = false
    }

    /**
     * Shows a notice, tracks it and cycles the database connection. loadScheduled stays true, so
     * no further timeout is posted until a load completes or clearProviders runs.
     */
    private fun onLoadTimeout() {
        view?.showNotice(StringResources.getStringByKey("error.slowOffers"), 1)
        AnalyticsTracker.trackFirebaseInitErrorShown()
        FirebaseDatabaseRefs.cycleConnection()
    }

    private fun removeCompactProvider(provider: CompactProvider?) {
        if (provider == null) {
            return
        }
        // Without a view context or a map the record stays in compactProviders.
        if (view?.getContext() != null && map != null) {
            compactProviders.remove(provider.id)
            view?.setBadgeCount(provider.id)
        }
    }

    /**
     * Records are ignored until there is a view context and a map.
     */
    private fun addCompactProvider(provider: CompactProvider?) {
        if (provider == null) {
            return
        }
        if (view?.getContext() == null || map == null) {
            return
        }
        // isHidden comes only from renderProviders, so it is carried over from the previous
        // record. Hidden records are stored but not drawn.
        provider.isHidden = compactProviders[provider.id]?.isHidden ?: false
        compactProviders[provider.id] = provider
        if (provider.isHidden) {
            return
        }
        val position = provider.position
        val isFavorite = profile?.isFavouriteProvider(provider.id) ?: false
        val isBlocked = profile?.isBlockedProvider(provider.id) ?: false
        val isFiltered =
            isFilteredOut(provider.id) || isDietMismatch(provider.id)
        view?.selectMapItem(
            MapItem(
                position, isFavorite, isBlocked, isFiltered, provider.unitsLeft,
                provider.id, provider.name, provider.address
            )
        )
        // A change inside the current bounds refreshes the list now. Anything else waits for the
        // next camera change through offersListDirty.
        val bounds = currentBounds
        if (bounds != null && bounds.contains(provider.position)) {
            view?.refreshOffersList()
        } else {
            offersListDirty = true
        }
    }

    /**
     * False when no detailed data is loaded, so unloaded providers are never filtered out.
     */
    private fun isFilteredOut(providerId: Int): Boolean {
        val provider = detailedProviders.get(providerId)?.provider
        return provider?.doesNotMatchFilter(searchQuery, searchTagId) ?: false
    }

    /**
     * False when no detailed data is loaded, or when the provider's check passes for the current
     * profile.
     */
    private fun isDietMismatch(providerId: Int): Boolean {
        val provider = detailedProviders.get(providerId)?.provider
        return provider?.doesNotMatchDietPreferences(profile) ?: false
    }

    /**
     * Copies the detailed record into a compact one, using suitable units rather than raw units,
     * so map items reflect live detail data.
     */
    private fun addDetailedAsCompact(provider: DetailedProvider?) {
        provider ?: return
        if (view?.getContext() == null || map == null) {
            return
        }
        val compactProvider = CompactProvider(
            provider.id, provider.name, provider.latitude, provider.longitude,
            provider.suitableUnitsLeft(), provider.offersLeft, provider.requiredCode
        )
        addCompactProvider(compactProvider)
    }

    // Distance from the camera target to the north-east corner of the visible region
    private fun visibleRadius(map: GoogleMap?): Float {
        if (map == null) {
            return 0f
        }
        val position = map.cameraPosition.target
        return try {
            val northeast = map.projection.visibleRegion.latLngBounds.northeast
            GeoUtils.distanceBetween(position, northeast)
        } catch (e: IllegalArgumentException) {
            0f
        }
    }

    /**
     * Stats are shown only when at least 10 offers exist. Fewer, null or a failure hides them.
     */
    private fun loadOfferingStats(location: LatLng, radius: Double) {
        Backend.getOfferingStats(location, radius, object : Backend.OfferingStatsCallback {
            override fun onFailure(userError: String, errorId: String?) {
                view?.showStats(null)
            }

            override fun onOfferingStatsLoaded(stats: OfferingStats?) {
                if (stats == null || stats.totalOffers < 10) {
                    view?.showStats(null)
                } else {
                    view?.showStats(stats)
                }
            }
        })
    }

    /**
     * The first mode pads by 40 dp and relies on the map's own size. The other passes the display
     * size with 80 dp padding, which also works before the map view is laid out.
     */
    private fun moveCameraToBounds(bounds: LatLngBounds?, map: GoogleMap?) {
        if (bounds == null || map == null) {
            return
        }
        if (animateCamera) {
            val dpToPx = MapIcons.dpToPx(40).toInt()
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, dpToPx))
        } else {
            val displaySize = MapIcons.getDisplaySize()
            val padding = MapIcons.dpToPx(80).toInt()
            map.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    displaySize.x,
                    displaySize.y,
                    padding
                )
            )
        }
    }

    /**
     * Cached tags are shown at once, then refreshed for the current bounds. Without handled bounds
     * no request is made. The offer count runs on a background thread.
     */
    fun loadSearchTags() {
        if (searchQuery == null || searchQuery!!.length == 0) {
            view?.setRefreshing(true)
        } else {
            view?.setRefreshing(false)
        }
        searchTags?.let {
            view?.showSearchResults(it.getResultsArray(SessionManager.getTags()))
        }
        currentBounds?.let {
            Backend.getSearchTagsInArea(
                it.northeast, it.southwest, object : Backend.SearchTagsCallback2 {
                    override fun onSearchTagsLoaded(tags: SearchTags) {
                        searchTags = tags
                        view?.showSearchResults(searchTags?.getResultsArray(SessionManager.getTags()))
                        thread {
                            var offerCount = 0
                            for (i in 0 until detailedProviders.size()) {
                                val provider = detailedProviders.valueAt(i).provider
                                if (provider != null) {
                                    offerCount += provider.activeOffersCount
                                }
                            }
                            AnalyticsTracker.trackSearchOpened(
                                tags.searchTags, offerCount
                            )
                        }
                    }

                    override fun onFailure(userError: String, errorId: String?) {
                        view?.setRefreshing(false)
                    }
                })
        }
    }

    /**
     * Returns null until an environment has been set.
     */
    private fun getCurrency(provider: DetailedProvider?): Currency? {
        if (env == null || provider == null) {
            return null
        }
        return env!!.getCurrencyForCountry(provider.country)
    }

    /**
     * Stores the target, zoom, visible radius and current time. moveToInitialLocation applies the
     * saved status first when it is recent.
     */
    private fun saveMapStatus() {
        val map = map ?: return
        if (view?.getContext() == null || skipMapStatusSave) {
            return
        }
        val distance = visibleRadius(map)
        val cacheInfo = CachedMapStatus(
            map.cameraPosition.target.latitude,
            map.cameraPosition.target.longitude, map.cameraPosition.zoom, distance, DateTime.now()
        )
        AppPrefs.setMapStatus(cacheInfo)
    }

    /**
     * The listener is kept alongside the data so it can be removed from the same provider's
     * reference.
     */
    class ProviderHolder {
        var provider: DetailedProvider? = null
        var listener: ValueEventListener? = null
    }

    /**
     * Compared by both coordinates so that areasLoaded.contains finds a cell again. The hash is
     * x*31+y, so cell (51,0) hashes to 1581.
     */
    class FirebaseArea(val x: Int, val y: Int) {

        override fun equals(other: Any?): Boolean {
            val key = other as FirebaseArea
            return x == key.x && y == key.y
        }

        override fun hashCode(): Int {
            return x * 31 + y
        }
    }

    /**
     * count holds the visible, non-hidden compact providers; unitsCount holds those among them
     * with unitsLeft above 0.
     */
    class ProviderCounts(val count: Int, val unitsCount: Int)
}
