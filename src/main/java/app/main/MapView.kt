/*
 * The contract the map screen implements so its presenter can drive it: markers and clusters,
 * search results, provider details and booking, orders, reviews, profile and a range of busy,
 * refresh and enabled states. It extends BaseView and declares hideLoading again as an override.
 * Marker is the Google Maps marker type, imported as MapMarker.
 */
package app.main

import util.MapItem
import com.google.android.gms.maps.model.Marker as MapMarker
import app.ui.BaseView

import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.Env
import club.calravo.android.model.OfferingStats
import club.calravo.android.model.Order
import club.calravo.android.model.Profile
import club.calravo.android.model.ReviewableOrder
import club.calravo.android.model.TagSearchResult
import club.calravo.android.model.post.ReviewBody

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.Cluster

interface MapView : BaseView {
    fun setBusy(active: Boolean)

    fun setSaveEnabled(active: Boolean)

    fun setFavorite(favorite: Boolean)

    fun dismissDialog()

    /**
     * Shows the given items of an expanded cluster, while showCluster takes the cluster itself.
     */
    fun showClusterItems(item: Collection<MapItem>)

    fun showCluster(cluster: Cluster<MapItem>)

    fun selectMapItem(mapItem: MapItem)

    fun setRefreshing(active: Boolean)

    fun clearSelection()

    fun showSearchResults(results: List<TagSearchResult>?)

    /**
     * submitReviewBody takes a ready request body; submitReview takes the order, stars, optional
     * message and optional tags.
     */
    fun submitReviewBody(body: ReviewBody)

    fun submitReview(order: ReviewableOrder, stars: String, message: String?, tags: List<String>?)

    fun bookProvider(provider: DetailedProvider)

    fun openProvider(provider: DetailedProvider)

    fun showProvider(provider: DetailedProvider)

    fun showSignIn()

    fun showStats(stats: OfferingStats?)

    fun showBooking(provider: DetailedProvider, profile: Profile?, currency: Currency?)

    fun setLoadingMore(active: Boolean)

    fun refreshOrders()

    fun showOrders(orders: List<Order>?)

    fun showEmptyOrders()

    fun setEmptyVisible(visible: Boolean)

    fun showProfile(profile: Profile?)

    fun navigateBack()

    fun showTab(position: Int)

    fun requestLocation()

    fun showPrompt(title: String)

    fun showToast(message: String)

    fun showMessage(message: String)

    fun showNoProviders()

    /**
     * Returns the marker placed at the given position, or null.
     */
    fun getMarkerFor(latLng: LatLng): MapMarker?

    override fun hideLoading()

    fun showTitle(title: String)

    fun setRefreshEnabled(active: Boolean)

    fun setEnvironment(environment: Env?)

    fun setEnabled(active: Boolean)

    fun setSwipeEnabled(active: Boolean)

    fun setBadgeCount(count: Int)

    /**
     * Both the text and the tag id may be null.
     */
    fun setSearchText(text: String?, tagId: String?)

    fun hideSearchResults()

    fun refreshOffersList()

    fun refreshAll()

    fun showOffers(provider: DetailedProvider)

    fun callPhoneNumber(phoneNumber: String?)

    fun onProviderBlocked()

    fun onProviderUpdated()

    fun requestLocationServices()

    /**
     * Shows a message for the given duration, next to showToast and showMessage, which take a
     * message alone.
     */
    fun showNotice(message: String, duration: Int)
}
