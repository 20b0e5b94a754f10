/*
 * Hosts the map screen as a passive view: MapPresenter is built in onCreateView and receives
 * lifecycle calls, map and camera events, location fixes and the bus events subscribed here, and
 * it answers through the MapView methods that change the feed adapter, the provider card, the
 * clusters and the bubbles. Markers are kept in mapItems by id and mirrored into the
 * ClusterManager once the map exists. The bus is joined from onStart to onStop and location
 * updates run from onResume to onPause. onDestroyView drops the binding, presenter and map
 * references, and most later callbacks read those nullable fields and return.
 */
package app.main

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.DialogHelper
import app.dialogs.LocationPermissions
import app.dialogs.MapIcons
import app.onboarding.DialogItem
import app.onboarding.DialogItemAdapter
import app.prefs.AppPrefs
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.MainFragmentBinding
import app.ui.binding.ProviderDetailsBinding
import app.ui.review.PublishAnimationView
import club.calravo.android.R
import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.Env
import club.calravo.android.model.OfferingStats
import club.calravo.android.model.Order
import club.calravo.android.model.Profile
import club.calravo.android.model.ReviewableOrder
import club.calravo.android.model.TagSearchResult
import club.calravo.android.model.post.ReviewBody
import club.calravo.android.ui.components.PriceCircle
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import events.NavigateToCreditsEvent
import events.EnvUpdatedEvent
import events.FavoriteChangedEvent
import events.LanguageChangedEvent
import events.LocationPermissionEvent
import events.LoginEvent2
import events.NavigateToAboutEvent
import events.NavigateToInviteEvent
import events.NavigateToIterableInboxEvent
import events.NavigateToOrdersEvent
import events.NavigateToProviderEvent
import events.NavigateToSettingsEvent
import events.NavigateToStatsEvent
import events.OfferClickEvent
import events.OpenSearchEvent
import events.OrdersUpdatedEvent
import events.ProfileUpdatedEvent
import events.ProviderClickEvent
import events.ProviderLocationEvent
import events.SkipReviewEvent
import events.SubmitReviewEvent
import events.TagSelectedEvent
import io.intercom.android.sdk.Intercom
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import session.SessionManager
import util.MapItem

/**
 * The main screen: the map with its provider markers, the offers feed in a bottom sheet, the
 * provider card, the tag search and the drawer. MapPresenter drives it through MapView; the feed
 * and the search list post their taps on the bus, and they are handed to MapPresenter here.
 * MainActivity keeps it at the bottom of the back stack under the tag "MainFragment".
 */
class MainFragment : HomeFragment(), MapView, OnMapReadyCallback {

    /**
     * The binding and the presenter are non-null only from onCreateView to onDestroyView; reading
     * the non-null getters outside that span throws NullPointerException.
     */
    private var binding_: MainFragmentBinding? = null
    private val binding get() = binding_!!
    private var presenter_: MapPresenter? = null
    private val presenter get() = presenter_!!
    private var feedAdapter: FeedAdapter? = null
    private var tagSearchAdapter: TagSearchAdapter? = null
    /**
     * This stays null when the feed sheet's layout params are not CoordinatorLayout ones, so every
     * state change goes through a safe call.
     */
    private var feedSheetBehavior: BottomSheetBehavior<View>? = null
    private var googleMap: GoogleMap? = null
    /**
     * The cluster manager and renderer are set in onMapReady, stay null on a device whose map
     * never calls back, and are cleared in onDestroyView.
     */
    private var clusterManager: ClusterManager<MapItem>? = null
    private var clusterRenderer: DefaultClusterRenderer<MapItem>? = null
    /**
     * Holds the markers by MapItem.id, even before the map is ready; onMapReady copies them into
     * the cluster manager. Insertion order is kept, so clusters receive the items in the order the
     * presenter sent them.
     */
    private val mapItems = LinkedHashMap<Int, MapItem>()
    private var searchItem: MenuItem? = null
    private var searchView: SearchView? = null
    /**
     * This is true only while showPrompt writes the query, so that change is not reported to the
     * presenter as typed text.
     */
    private var settingSearchText = false
    /**
     * Set by the expand listener; query changes reach the presenter only while this is true.
     */
    private var searchOpen = false
    /**
     * The provider on the card, or null when the card is hidden; the share, menu and block actions
     * need it.
     */
    private var currentProvider: DetailedProvider? = null
    private var reviewDialog: AlertDialog? = null
    private var publishPromptView: PublishAnimationView? = null
    private var locationClient: FusedLocationProviderClient? = null
    /**
     * Both onResume and setMapReady(true) start updates, so this flag keeps the callback from
     * being registered twice or removed when it was never added.
     */
    private var locationUpdatesActive = false

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            super.onLocationResult(result)
            // Only the first location of a batch is passed on; presenter_ is null after
            // onDestroyView, and then the fix is dropped.
            val location = result.locations.firstOrNull() ?: return
            presenter_?.onLocationChanged(location)
        }
    }

    /** The offers sheet is pulled up over the map. */
    val isOffersSheetExpanded: Boolean
        get() = feedSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED

    /** The provider card is showing; back hides it. */
    val isProviderSheetShown: Boolean
        get() = binding_?.providerSheetContainer?.visibility == View.VISIBLE

    /** A search is open; back clears it. */
    val isSearchOpen: Boolean
        get() = searchItem?.isActionViewExpanded == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding_ = MainFragmentBinding.inflate(inflater, container, false)
        // The presenter is created before onViewCreated because the click listeners set up there
        // call it.
        presenter_ = MapPresenter(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val feed = FeedAdapter(requireContext())
        feedAdapter = feed
        binding.feedSheet.layoutManager = LinearLayoutManager(requireContext())
        binding.feedSheet.adapter = feed
        feedSheetBehavior = sheetBehavior(binding.feedSheet)

        val tags = TagSearchAdapter(ArrayList())
        tagSearchAdapter = tags
        binding.autocompleteList.layoutManager = LinearLayoutManager(requireContext())
        binding.autocompleteList.adapter = tags
        // The tag list stays hidden until the presenter calls setRefreshing(true).
        binding.searchAutocomplete.visibility = View.GONE

        binding.busyIndicator.visibility = View.GONE
        binding.providerSheetContainer.visibility = View.GONE
        // Every bubble starts hidden; each one later appears only when the presenter asks for it
        // and its AppPrefs flag is still true.
        hideBubbles()

        setUpToolbar()
        setUpDrawer()
        setUpProviderCard(binding.providerSheet)

        // googleMap is still null until onMapReady, and the presenter receives it as it is.
        binding.myLocationButton.setOnClickListener { presenter.centerOnUser(googleMap) }
        binding.notificationsButton.setOnClickListener {
            EventBus.getDefault().post(NavigateToIterableInboxEvent())
        }
        binding.feedMoreButton.setOnClickListener {
            // Clearing the flag means setLoadingMore never shows this button again.
            AppPrefs.setShowFeedMore(false)
            binding.feedMoreButton.visibility = View.GONE
            feedSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        binding.feedBubble.setOnClickListener {
            // Each bubble tap clears its flag for good, so the matching MapView setter keeps that
            // bubble hidden afterwards.
            AppPrefs.setShowFeedBubble(false)
            binding.feedBubble.visibility = View.GONE
        }
        binding.notificationsBubble.setOnClickListener {
            AppPrefs.setShowNotificationsBubble(false)
            binding.notificationsBubble.visibility = View.GONE
        }
        binding.providerBubble.setOnClickListener {
            AppPrefs.setShowProviderBubble(false)
            binding.providerBubbleLayout.visibility = View.GONE
        }
        binding.searchBubble.setOnClickListener {
            AppPrefs.setShowSearchBubble(false)
            binding.searchBubbleLayout.visibility = View.GONE
        }

        // The prompt is added to the activity window's root, so it covers the whole screen,
        // toolbar included; because it sits outside this fragment's view tree, onDestroyView
        // removes it by hand.
        publishPromptView = PublishAnimationView(requireContext())
        (requireActivity().window.decorView.rootView as ViewGroup).addView(publishPromptView)

        // The drawer starts from the session state; showProfile updates it once the profile is
        // known.
        updateDrawerForLogin(SessionManager.isLoggedIn)

        // The renderer calls back only on a device with Google Play services; the feed and the
        // lists work without it.
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)?.getMapAsync(this)
    }

    override fun onStart() {
        super.onStart()
        // Registering comes before presenter.onStart and unregistering after presenter.onStop, so
        // the subscribers, which use presenter with !!, only run while presenter_ is set.
        EventBus.getDefault().register(this)
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter_?.onResume()
        // startLocationUpdates returns early when updates are active or permission is missing.
        startLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        presenter_?.onPause()
        stopLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog and the window overlay are closed before the references go, because both
        // outlive this view tree.
        reviewDialog?.dismiss()
        reviewDialog = null
        publishPromptView?.let { (it.parent as ViewGroup?)?.removeView(it) }
        publishPromptView = null
        // detach runs while presenter_ is still set; once it is cleared, the safe-call callbacks
        // from location, camera and map do nothing.
        presenter.detach()
        presenter_ = null
        clusterManager = null
        clusterRenderer = null
        googleMap = null
        binding_ = null
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Enabling the location layer without permission throws SecurityException; the catch also
        // covers permission being revoked after the check.
        if (LocationPermissions.hasLocationPermission(context)) {
            try {
                map.isMyLocationEnabled = true
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
        // The built-in map controls are off; this screen has its own location button that calls
        // presenter.centerOnUser.
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isCompassEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false

        val manager = ClusterManager<MapItem>(requireContext(), map)
        // The renderer is kept so getMarkerFor can look up the marker of an item.
        val renderer = DefaultClusterRenderer(requireContext(), map, manager)
        manager.renderer = renderer
        manager.setOnClusterItemClickListener { item ->
            presenter.onMarkerSelected(item)
            // Returning true marks the click as handled, so the map's default marker behaviour
            // does not run.
            true
        }
        manager.setOnClusterClickListener { cluster ->
            presenter.onClusterClicked(cluster)
            true
        }
        clusterManager = manager
        clusterRenderer = renderer
        // Adds the items that arrived through showClusterItems before the map was ready.
        manager.addItems(mapItems.values)

        // Routes marker clicks to the manager, which dispatches them to the item and cluster
        // listeners above.
        map.setOnMarkerClickListener(manager)
        map.setOnCameraIdleListener {
            // The manager reclusters for the new zoom before the presenter hears about the camera
            // move.
            manager.onCameraIdle()
            presenter_?.onCameraChanged(map.cameraPosition)
        }
        map.setOnMapClickListener { presenter_?.refresh() }
        // Runs once the map has finished its first load.
        map.setOnMapLoadedCallback { presenter_?.onBoundsChanged() }

        // attach comes last, after the clustering and listeners are in place.
        presenter.attach(map)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 75 is handled here; any other code goes to the superclass. Only the
        // first grant result is checked.
        if (requestCode != 75) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
            try {
                // The map may not be ready yet, in which case only the location updates start.
                googleMap?.isMyLocationEnabled = true
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
    }

    // MainActivity

    /** MainActivity: the map is active only while this screen is on top of the back stack. */
    fun setMapReady(ready: Boolean) {
        // Calls before onCreateView or after onDestroyView are ignored.
        if (presenter_ == null) {
            return
        }
        if (ready) {
            presenter.onResume()
            // Calling this right after onResume is harmless, because the active flag keeps the
            // callback from being registered a second time.
            startLocationUpdates()
        } else {
            presenter.onPause()
            stopLocationUpdates()
        }
    }

    fun collapseOffersSheet() {
        feedSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun hideProviderSheet() {
        // Unlike the MapView clearSelection, this also tells the presenter that nothing is
        // selected.
        presenter_?.clearSelection()
        binding_?.providerSheetContainer?.visibility = View.GONE
        currentProvider = null
    }

    /**
     * Both branches end in exactly one presenter.clearSearch call: collapsing reaches it through
     * onMenuItemActionCollapse.
     */
    fun clearSearch() {
        val item = searchItem
        if (item != null && item.isActionViewExpanded) {
            // Collapsing calls presenter.clearSearch through the expand listener.
            item.collapseActionView()
        } else {
            presenter_?.clearSearch()
        }
    }

    fun updateDrawerForLogin(loggedIn: Boolean) {
        val b = binding_ ?: return
        // Exactly one of the two drawer layouts is visible at a time.
        b.drawerLoggedInLayout.visibility = if (loggedIn) View.VISIBLE else View.GONE
        b.drawerLoggedOutLayout.visibility = if (loggedIn) View.GONE else View.VISIBLE
    }

    fun logOut() {
        presenter_?.attachMap()
        updateDrawerForLogin(false)
        binding_?.drawerLayout?.closeDrawer(GravityCompat.START)
    }

    // Bus: taps in the feed, the search list and the offer screen

    @Subscribe
    fun onOfferClickEvent(event: OfferClickEvent) {
        // Like every subscriber below, this uses presenter with !!, which holds because the
        // fragment is on the bus only from onStart to onStop, inside the span where presenter_ is
        // set.
        presenter.trackProviderView(event.offerId, event.provider, event.source)
    }

    @Subscribe
    fun onProviderClickEvent(event: ProviderClickEvent) {
        // The feed sheet is collapsed first so the provider shown on the map is not covered;
        // "feed" is passed as the source.
        collapseOffersSheet()
        presenter.showProviderOnMap(event.provider, "feed")
    }

    @Subscribe
    fun onOpenSearchEvent(event: OpenSearchEvent) {
        presenter.showNearestProvider()
    }

    @Subscribe
    fun onTagSelectedEvent(event: TagSelectedEvent) {
        presenter.onTagSelected(event.result)
    }

    @Subscribe
    fun onSubmitReviewEvent(event: SubmitReviewEvent) {
        presenter.submitReview(event.order, event.review)
    }

    @Subscribe
    fun onSkipReviewEvent(event: SkipReviewEvent) {
        presenter.dismissReview(event.order)
    }

    @Subscribe
    fun onLocationPermissionEvent(event: LocationPermissionEvent) {
        presenter.setRefreshing(event.granted)
    }

    @Subscribe
    fun onProviderLocationEvent(event: ProviderLocationEvent) {
        presenter.moveCameraTo(event.position)
    }

    /** "Show on map" in the favourites list: the provider is selected as a link to it would be. */
    @Subscribe
    fun onFavoriteChangedEvent(event: FavoriteChangedEvent) {
        // A favourite change leads to the same deepLink call as navigating to the provider.
        presenter.deepLink(event.providerId, false)
    }

    @Subscribe
    fun onNavigateToProviderEvent(event: NavigateToProviderEvent) {
        presenter.deepLink(event.providerId, false)
    }

    @Subscribe
    fun onProfileUpdatedEvent(event: ProfileUpdatedEvent) {
        presenter.setProfile(event.profile)
    }

    @Subscribe
    fun onOrdersUpdatedEvent(event: OrdersUpdatedEvent) {
        presenter.setOrders(event.orders)
    }

    @Subscribe
    fun onEnvUpdatedEvent(event: EnvUpdatedEvent) {
        presenter.setEnv(event.env)
    }

    /** A language change in settings: the drawer takes the new language's texts at once. */
    @Subscribe
    fun onLanguageChangedEvent(event: LanguageChangedEvent) {
        // setDrawerTexts reads the non-null binding, which exists while the fragment is on the
        // bus.
        setDrawerTexts()
    }

    // MapView

    override fun setBusy(active: Boolean) {
        binding_?.busyIndicator?.visibility = if (active) View.VISIBLE else View.GONE
    }

    /** No providers around the user's first location: the feed says so. */
    override fun setSaveEnabled(active: Boolean) {
        feedAdapter?.setDevoid(active)
    }

    /** The provider card's bubble. */
    override fun setFavorite(favorite: Boolean) {
        val b = binding_ ?: return
        // The bubble needs both a favourite and a flag the user has not cleared by tapping the
        // bubble.
        b.providerBubbleLayout.visibility = if (favorite && AppPrefs.showProviderBubble) View.VISIBLE else View.GONE
    }

    override fun dismissDialog() {
        reviewDialog?.dismiss()
        reviewDialog = null
    }

    override fun showClusterItems(item: Collection<MapItem>) {
        // The whole set is replaced. Entries are keyed by id, so if the input holds two items with
        // one id, only the later one is kept.
        mapItems.clear()
        for (mapItem in item) {
            mapItems[mapItem.id] = mapItem
        }
        // Before the map is ready only mapItems changes; cluster() redraws the markers after the
        // swap.
        clusterManager?.let {
            it.clearItems()
            it.addItems(mapItems.values)
            it.cluster()
        }
    }

    override fun showCluster(cluster: Cluster<MapItem>) {
        val map = googleMap ?: return
        // The camera fits the bounds of every item in the cluster, with 80 dp of padding converted
        // to pixels.
        val builder = LatLngBounds.builder()
        for (item in cluster.items) {
            builder.include(item.position)
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), MapIcons.dpToPx(80).toInt()))
    }

    override fun selectMapItem(mapItem: MapItem) {
        // put returns the earlier item with the same id, which is taken off the manager first so
        // the marker is replaced instead of doubled.
        val old = mapItems.put(mapItem.id, mapItem)
        clusterManager?.let {
            if (old != null) {
                it.removeItem(old)
            }
            it.addItem(mapItem)
        }
    }

    /** The tag list under the search field. */
    override fun setRefreshing(active: Boolean) {
        // Despite the name, this shows or hides the tag list under the search field.
        binding_?.searchAutocomplete?.visibility = if (active) View.VISIBLE else View.GONE
    }

    override fun clearSelection() {
        // Hides the card without calling back into the presenter, unlike hideProviderSheet.
        binding_?.providerSheetContainer?.visibility = View.GONE
        currentProvider = null
    }

    override fun showSearchResults(results: List<TagSearchResult>?) {
        // The adapter receives the list as given, null included; the list view is shown in either
        // case.
        tagSearchAdapter?.submit(results)
        binding_?.autocompleteList?.visibility = View.VISIBLE
    }

    override fun hideSearchResults() {
        binding_?.autocompleteList?.visibility = View.GONE
    }

    /** A good rating with a comment: the user chooses whether it may be published. */
    override fun submitReviewBody(body: ReviewBody) {
        // The review dialog closes first. Without the overlay, the body is submitted with
        // isPublishable left untouched.
        dismissDialog()
        val prompt = publishPromptView
        if (prompt == null) {
            presenter_?.submitReviewBody(body)
            return
        }
        // The listener is replaced on each call, so only the latest body is submitted;
        // isPublishable is set from the user's choice before it goes to the presenter.
        prompt.setListener(object : PublishAnimationView.PublishListener {
            override fun onSkip() {
                body.isPublishable = false
                presenter_?.submitReviewBody(body)
            }

            override fun onPublish() {
                body.isPublishable = true
                presenter_?.submitReviewBody(body)
            }
        })
        prompt.show()
    }

    override fun submitReview(order: ReviewableOrder, stars: String, message: String?, tags: List<String>?) {
        // The dialog is kept so dismissDialog and onDestroyView can close it; cancelling asks the
        // presenter to reopen the review of the same order.
        reviewDialog = DialogHelper.showReviewDialog(
            context,
            order.offerName,
            order.providerName,
            order.providerAddress,
            stars,
            message,
            tags,
            false,
            null,
            object : DialogHelper.ReviewListener {
                override fun onSubmit(rating: String, text: String?, tags: List<String>, published: Boolean?, edit: Boolean) {
                    presenter_?.submitRating(order, rating, text, tags, published)
                }

                override fun onCancel() {
                    presenter_?.openReview(order)
                }

                override fun onDismiss() {
                    dismissDialog()
                }
            })
    }

    /** A provider's detailed data arrived or changed: its feed rows follow. */
    override fun bookProvider(provider: DetailedProvider) {
        feedAdapter?.updateProvider(provider)
        // Only the stored provider is refreshed, so later card actions use the new data; the
        // card's views are not redrawn here.
        if (currentProvider?.id == provider.id) {
            currentProvider = provider
        }
    }

    override fun openProvider(provider: DetailedProvider) {
        // The card is refilled only when it shows another provider or none. For example, opening
        // the same provider twice fills it once, and showBooking gets no currency.
        if (currentProvider?.id != provider.id) {
            showBooking(provider, SessionManager.getProfile(), null)
        }
        collapseOffersSheet()
        binding_?.providerSheetContainer?.visibility = View.VISIBLE
    }

    override fun showProvider(provider: DetailedProvider) {
        openProvider(provider)
    }

    /** Notifications on but no background location: the feed asks for it. */
    override fun showSignIn() {
        feedAdapter?.addBackgroundLocation()
    }

    override fun showStats(stats: OfferingStats?) {
        feedAdapter?.setOfferingStats(stats)
    }

    /** Fills the provider card and shows it. */
    override fun showBooking(provider: DetailedProvider, profile: Profile?, currency: Currency?) {
        val b = binding_ ?: return
        // Set before the views are filled, so the share and menu actions work on this provider.
        currentProvider = provider
        val card = b.providerSheet
        card.providerNameText.text = provider.name
        card.providerAddressText.text = provider.address
        card.providerInfoText.text = provider.description
        // The description and website rows hide on both null and empty; the pickup time row hides
        // only on null.
        card.providerInfoText.visibility = if (provider.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        card.providerWebText.text = provider.website
        card.providerWebText.visibility = if (provider.website.isNullOrEmpty()) View.GONE else View.VISIBLE
        val fetchTime = provider.commonFetchEndTimeString
        card.providerTimeText.text = fetchTime
        card.providerTimeLayout.visibility = if (fetchTime == null) View.GONE else View.VISIBLE
        card.bestOfResQLayout.visibility = if (provider.isBestOf) View.VISIBLE else View.GONE
        card.providerFavoriteButton.isSelected = provider.isFavorite
        card.providerBlockedButton.isSelected = provider.isBlocked

        showRatings(card, provider, profile)
        showOffersOnCard(card, provider, currency)

        b.providerSheetContainer.visibility = View.VISIBLE
    }

    override fun setLoadingMore(active: Boolean) {
        val b = binding_ ?: return
        b.feedMoreButton.visibility = if (active && AppPrefs.showFeedMore) View.VISIBLE else View.GONE
    }

    override fun refreshOrders() {
        // A missing cache passes null to the adapter.
        feedAdapter?.setOrders(SessionManager.getCachedOrders()?.orders)
    }

    override fun showOrders(orders: List<Order>?) {
        feedAdapter?.setOrders(orders)
    }

    override fun showEmptyOrders() {
        feedAdapter?.setOrders(ArrayList())
    }

    /** The search bubble. */
    override fun setEmptyVisible(visible: Boolean) {
        val b = binding_ ?: return
        b.searchBubbleLayout.visibility = if (visible && AppPrefs.showSearchBubble) View.VISIBLE else View.GONE
    }

    override fun showProfile(profile: Profile?) {
        feedAdapter?.setProfile(profile)
        val b = binding_ ?: return
        b.drawerUserName.text = profile?.fullName
        b.drawerUserEmail.text = profile?.email
        // The logged-in drawer shows when either a profile arrived or the session says the user is
        // logged in.
        updateDrawerForLogin(profile != null || SessionManager.isLoggedIn)
    }

    override fun navigateBack() {
        dismissDialog()
    }

    /** A provider left the visible area or lost its offers. */
    override fun showTab(position: Int) {
        // The presenter's position value is handed straight to removeProvider.
        feedAdapter?.removeProvider(position)
    }

    /** An order was made and no phone number is known: the feed asks for one. */
    override fun requestLocation() {
        feedAdapter?.addPhonePrompt()
    }

    /** The chosen tag goes into the search field. */
    override fun showPrompt(title: String) {
        // Both expandActionView and setQuery change the query text, so the flag makes
        // onQueryTextChange ignore them. Expanding still runs the expand listener, which loads the
        // tags; setQuery with false does not submit.
        settingSearchText = true
        searchItem?.expandActionView()
        searchView?.setQuery(title, false)
        settingSearchText = false
    }

    override fun showToast(message: String) {
        showShortToast(message)
    }

    override fun showMessage(message: String) {
        showCenteredToast(message)
    }

    override fun showNoProviders() {
        feedAdapter?.setDevoid(true)
    }

    override fun getMarkerFor(latLng: LatLng): Marker? {
        // This is a linear search on exact LatLng equality that takes the first match; it returns
        // null when no item matches or when the renderer has no marker for the item.
        val item = mapItems.values.firstOrNull { it.position == latLng } ?: return null
        return clusterRenderer?.getMarker(item)
    }

    override fun hideLoading() {
        setBusy(false)
    }

    /** Shares the provider on the card. */
    override fun showTitle(title: String) {
        // Needs a provider on the card; the title is formatted into the default share text.
        val provider = currentProvider ?: return
        val text = StringResources.format(StringResources.getString(R.string.provider_share_text_default), title)
        DialogHelper.showProviderShareDialog(this, title, provider.id, text)
    }

    /** The feed bubble. */
    override fun setRefreshEnabled(active: Boolean) {
        val b = binding_ ?: return
        b.feedBubble.visibility = if (active && AppPrefs.showFeedBubble) View.VISIBLE else View.GONE
    }

    override fun setEnvironment(environment: Env?) {
        feedAdapter?.setEnv(environment)
    }

    /** The notifications bubble. */
    override fun setEnabled(active: Boolean) {
        val b = binding_ ?: return
        b.notificationsBubble.visibility = if (active && AppPrefs.showNotificationsBubble) View.VISIBLE else View.GONE
    }

    /** Zoomed out too far: the feed asks to zoom in. */
    override fun setSwipeEnabled(active: Boolean) {
        feedAdapter?.setTooFar(active)
    }

    /** The provider's marker leaves the map. */
    override fun setBadgeCount(count: Int) {
        // The count value is used as the map item id; if no item has it, nothing changes, and
        // otherwise the marker is removed and the map reclustered.
        val old = mapItems.remove(count) ?: return
        clusterManager?.let {
            it.removeItem(old)
            it.cluster()
        }
    }

    override fun setSearchText(text: String?, tagId: String?) {
        feedAdapter?.updateSearch(text, tagId)
    }

    override fun refreshOffersList() {
        // Reclustering redraws the markers from the manager's current items.
        clusterManager?.cluster()
    }

    /** The providers are loaded again (log-out, a camera jump): the feed starts over. */
    override fun refreshAll() {
        feedAdapter?.reset()
    }

    override fun showOffers(provider: DetailedProvider) {
        openProvider(provider)
    }

    override fun callPhoneNumber(phoneNumber: String?) {
        dialPhone(phoneNumber)
    }

    override fun onProviderBlocked() {
        // Goes through hideProviderSheet, so the presenter's selection is cleared too.
        hideProviderSheet()
    }

    override fun onProviderUpdated() {
        // Only the two toggle buttons are updated, from currentProvider, which bookProvider may
        // have replaced with newer data.
        val provider = currentProvider ?: return
        val card = binding_?.providerSheet ?: return
        card.providerFavoriteButton.isSelected = provider.isFavorite
        card.providerBlockedButton.isSelected = provider.isBlocked
    }

    override fun requestLocationServices() {
        requestLocationPermission()
    }

    override fun showNotice(message: String, duration: Int) {
        val context = context ?: return
        // The duration goes straight to Toast.makeText, so it must be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, message, duration).show()
    }

    // Views

    private fun setUpToolbar() {
        val toolbar = binding.toolbar
        toolbar.setNavigationIcon(R.drawable.ab_drawer)
        toolbar.setNavigationOnClickListener { binding.drawerLayout.openDrawer(GravityCompat.START) }

        // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW lets the icon expand into the SearchView and
        // collapse back; expanding and collapsing drive searchOpen and the presenter.
        val item = toolbar.menu.add(Menu.NONE, Menu.NONE, Menu.NONE, StringResources.getStringByKey("menu.search"))
        item.setIcon(android.R.drawable.ic_menu_search)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        val search = SearchView(requireContext())
        search.queryHint = StringResources.getStringByKey("menu.search")
        item.actionView = search
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                searchOpen = true
                presenter.setSearchActive()
                presenter.loadSearchTags()
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // The field is emptied after this; that change is not a new query.
                searchOpen = false
                // The safe call tolerates a collapse that arrives after presenter_ is cleared.
                presenter_?.clearSearch()
                return true
            }
        })
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting goes to postEvent, not to the presenter; only text changes reach the
                // presenter.
                postEvent()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (searchOpen && !settingSearchText) {
                    // A null text is sent as an empty query.
                    presenter_?.onSearchQueryChanged(newText ?: "")
                }
                return true
            }
        })
        searchItem = item
        searchView = search
    }

    /**
     * Called at setup and again on a language change, so the drawer labels follow the current
     * language.
     */
    private fun setDrawerTexts() {
        val b = binding
        b.drawerSettingsTitle.text = StringResources.getStringByKey("menu.settings")
        b.drawerStatsTitle.text = StringResources.getString(R.string.fragment_stats_title)
        b.drawerAboutTitle.text = StringResources.getString(R.string.fragment_about_title)
        b.drawerLoggedOutAboutTitle.text = StringResources.getString(R.string.fragment_about_title)
        b.drawerInviteTitle.text = StringResources.getString(R.string.fragment_invite_title)
        b.drawerOrdersTitle.text = StringResources.getString(R.string.drawer_title_orders)
        b.drawerSupportTitle.text = StringResources.getStringByKey("menu.support")
        b.drawerLoginTitle.text = StringResources.getString(R.string.fragment_login_intro_title)
        b.drawerLogoutTitle.text = StringResources.getStringByKey("menu.logout")
        b.drawerCreditsButton.text = StringResources.getString(R.string.fragment_credits_text_title)
    }

    private fun setUpDrawer() {
        val b = binding
        setDrawerTexts()
        // The support unread count is hidden when the drawer is set up.
        b.drawerSupportUnreadCount.visibility = View.GONE

        b.drawerSettingsButton.setOnClickListener { openFromDrawer(NavigateToSettingsEvent()) }
        b.drawerStatsButton.setOnClickListener { openFromDrawer(NavigateToStatsEvent()) }
        b.drawerAboutButton.setOnClickListener { openFromDrawer(NavigateToAboutEvent()) }
        b.drawerLoggedOutAboutButton.setOnClickListener { openFromDrawer(NavigateToAboutEvent()) }
        b.drawerInviteButton.setOnClickListener { openFromDrawer(NavigateToInviteEvent()) }
        b.drawerOrdersButton.setOnClickListener { openFromDrawer(NavigateToOrdersEvent()) }
        b.drawerCreditsButton.setOnClickListener { openFromDrawer(NavigateToCreditsEvent(null)) }
        b.drawerLoginButton.setOnClickListener { openFromDrawer(LoginEvent2(false)) }
        b.drawerSupportButton.setOnClickListener {
            b.drawerLayout.closeDrawer(GravityCompat.START)
            // Support closes the drawer and opens the Intercom messenger directly, not through the
            // bus.
            Intercom.client().displayMessenger()
        }
        b.drawerLogoutButton.setOnClickListener { logOut() }
    }

    private fun openFromDrawer(event: Any) {
        // The drawer closes before the event is posted; whichever subscriber receives the event
        // does the navigation.
        binding_?.drawerLayout?.closeDrawer(GravityCompat.START)
        EventBus.getDefault().post(event)
    }

    private fun setUpProviderCard(card: ProviderDetailsBinding) {
        card.providerCloseButton.setOnClickListener { hideProviderSheet() }
        card.providerHeaderLayout.setOnClickListener { presenter.showProviderDetails() }
        card.providerFavoriteButton.setOnClickListener { presenter.toggleFavorite() }
        card.providerBlockedButton.setOnClickListener {
            val provider = currentProvider ?: return@setOnClickListener
            // The button toggles: a blocked provider is unhidden through the presenter's
            // selection, otherwise this provider is hidden. The button state follows later through
            // onProviderUpdated or onProviderBlocked.
            if (provider.isBlocked) {
                presenter.unhideSelectedProvider()
            } else {
                presenter.setProviderHidden(provider, true)
            }
        }
        card.bestOfResQLayout.setOnClickListener { DialogHelper.showBestOfDialog(context) }
        card.providerMoreButton.setOnClickListener { showProviderMenu() }
    }

    private fun showProviderMenu() {
        val provider = currentProvider ?: return
        val call = DialogItem(R.drawable.ic_call, StringResources.getStringByKey("providerCard.menu.call"))
        val directions = DialogItem(R.drawable.ic_map_black_24dp, StringResources.getString(R.string.fragment_order_details_directions))
        val share = DialogItem(R.drawable.ic_overflow, StringResources.getString(R.string.provider_share_dialog_title).let { StringResources.format(it, provider.name) })
        val items = ArrayList<DialogItem>()
        // Call is offered only when there is a phone number; which indexes the shown list, so
        // without a phone 0 means directions.
        if (provider.hasPhoneNumber()) {
            items.add(call)
        }
        items.add(directions)
        items.add(share)
        AlertDialog.Builder(requireContext())
            .setTitle(provider.name)
            .setAdapter(DialogItemAdapter(requireContext(), items)) { dialog, which ->
                when (items[which]) {
                    call -> presenter.callProvider(provider)
                    directions -> presenter.openDirections(provider)
                    share -> presenter.shareProvider()
                }
                dialog.dismiss()
            }
            .setNegativeButton(StringResources.getString(R.string.cancel), null)
            .show()
    }

    @SuppressLint("SetTextI18n")
    private fun showRatings(card: ProviderDetailsBinding, provider: DetailedProvider, profile: Profile?) {
        val counts = provider.reviewCounts
        // All rating views hide when the profile is null, the public ratings feature is off, there
        // are no counts, or there are zero reviews.
        if (profile?.features?.showPublicRatings != true || counts == null || counts.totalReviewCount == 0) {
            card.ratingHeaderLayout.visibility = View.GONE
            card.ratingLayout.visibility = View.GONE
            card.quotesList.visibility = View.GONE
            return
        }
        card.ratingHeaderLayout.visibility = View.VISIBLE
        card.ratingLayout.visibility = View.VISIBLE
        card.reviewTitleText.text = StringResources.getString(R.string.review_title)
        card.reviewInfoText.text = StringResources.format(StringResources.getString(R.string.review_ratings_count), counts.totalReviewCount)

        // Fractions become whole percents by truncation, so the three can sum below 100. Bars are
        // at most 80 dp: goodPercentage 0.625 gives 62%, so 62/100*80 = 49.6, truncated to 49 dp,
        // then converted to pixels.
        val good = (counts.goodPercentage * 100.0).toInt()
        val okay = (counts.okayPercentage * 100.0).toInt()
        val bad = (counts.badPercentage * 100.0).toInt()
        card.goodPercentageBar.layoutParams.width = MapIcons.dpToPx((good / 100.0 * 80.0).toInt()).toInt()
        card.okayPercentageBar.layoutParams.width = MapIcons.dpToPx((okay / 100.0 * 80.0).toInt()).toInt()
        card.badPercentageBar.layoutParams.width = MapIcons.dpToPx((bad / 100.0 * 80.0).toInt()).toInt()
        // The exclamation mark is stripped from the good label.
        card.goodPercentageText.text = "" + good + "% " + StringResources.getString(R.string.review_rating_good).replace("!", "")
        card.okayPercentageText.text = "" + okay + "% " + StringResources.getString(R.string.review_rating_ok)
        card.badPercentageText.text = "" + bad + "% " + StringResources.getString(R.string.review_rating_bad)

        // Quotes are rebuilt on every fill and shown wrapped in double quotes; an empty list hides
        // the section.
        card.quotesList.removeAllViews()
        for (quote in provider.reviewQuotes) {
            val text = TextView(requireContext())
            text.text = "\"" + quote.text + "\""
            card.quotesList.addView(text)
        }
        card.quotesList.visibility = if (provider.reviewQuotes.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The card lists the offers with units left; a tap opens the offer. */
    private fun showOffersOnCard(card: ProviderDetailsBinding, provider: DetailedProvider, currency: Currency?) {
        val list: LinearLayout = card.providerOffersList
        list.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        var count = 0
        for (offer in provider.offers) {
            // Offers with zero or fewer units left are skipped, so count holds only shown rows and
            // the first shown row has no divider.
            if (offer.unitsLeft <= 0) {
                continue
            }
            val row = inflater.inflate(R.layout.list_item_feed_offer, list, false)
            row.findViewById<TextView>(R.id.list_item_firebase_offer_text_name).text = offer.name
            row.findViewById<TextView>(R.id.list_item_firebase_offer_text_amount).text = offer.unitsLeft.toString()
            row.findViewById<PriceCircle>(R.id.list_item_firebase_offer_text_price).setAmount(offer.currentPrice, currency)
            row.findViewById<View>(R.id.list_item_firebase_offer_divider).visibility = if (count == 0) View.GONE else View.VISIBLE
            row.setOnClickListener { presenter_?.trackProviderView(offer.id, provider, "provider") }
            list.addView(row)
            count++
        }
        card.providerNoOffersText.text = StringResources.getString(R.string.feed_search_provider_no_active_offers)
        // The no-offers text shows when no offer has units left, even if the provider has offers.
        card.providerNoOffersText.visibility = if (count == 0) View.VISIBLE else View.GONE
    }

    private fun hideBubbles() {
        binding.feedBubble.visibility = View.GONE
        binding.notificationsBubble.visibility = View.GONE
        binding.providerBubbleLayout.visibility = View.GONE
        binding.searchBubbleLayout.visibility = View.GONE
        // The feed-more button starts hidden along with the bubbles.
        binding.feedMoreButton.visibility = View.GONE
    }

    /** The feed sheet's behaviour, set on it here when the layout gives it none. */
    @Suppress("UNCHECKED_CAST")
    private fun sheetBehavior(sheet: View): BottomSheetBehavior<View>? {
        // Returns null when the sheet's parent is not a CoordinatorLayout; when the layout gives
        // no behaviour, a new one is attached and returned.
        val params = sheet.layoutParams as? CoordinatorLayout.LayoutParams ?: return null
        val behavior = params.behavior as? BottomSheetBehavior<View>
        if (behavior != null) {
            return behavior
        }
        return BottomSheetBehavior<View>().also { params.behavior = it }
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // The context is null when the fragment is detached.
        val context = context ?: return
        if (locationUpdatesActive || !LocationPermissions.hasLocationPermission(context)) {
            return
        }
        try {
            // The client is created once and reused on later starts.
            val client = locationClient ?: LocationServices.getFusedLocationProviderClient(context)
            locationClient = client
            val request = LocationRequest.create().apply {
                // Asks for a fix every 5 s at balanced power, delivered on the main looper, so the
                // callback runs on the UI thread.
                interval = 5000
                fastestInterval = 5000
                priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            }
            client.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
            // The flag is set only after the request succeeds, so a SecurityException leaves it
            // false and a later call tries again.
            locationUpdatesActive = true
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun stopLocationUpdates() {
        if (!locationUpdatesActive) {
            return
        }
        // Removing the same callback object that was registered ends the updates.
        locationClient?.removeLocationUpdates(locationCallback)
        locationUpdatesActive = false
    }

    companion object {
        fun newInstance(arguments: Bundle?): MainFragment {
            val fragment = MainFragment()
            // The arguments bundle is stored as given, null included.
            fragment.arguments = arguments
            return fragment
        }
    }
}
