/*
 * Drives the order detail screen for a single order. It takes the order from the constructor or,
 * when only an id is given, loads it from Backend, and pushes it to an OrderDetailView that may be
 * detached at any time. Every callback reaches the view through view?., so responses that arrive
 * after detachView are dropped. The restaurant marker needs both the order and the GoogleMap, so
 * it is drawn by whichever of the fetch callback or onMapReady finishes last. Reviews are either
 * handed back to the view or posted, and a successful post reloads the order and refreshes the
 * session's orders.
 */
package app.orders

import android.content.Intent
import android.net.Uri
import api.AnalyticsTracker
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Order
import club.calravo.android.model.OrderedItem
import club.calravo.android.model.Orders
import club.calravo.android.model.post.ReviewBody
import club.calravo.android.model.post.SetFetchedBody
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import events.NavigateToProblemEvent
import org.greenrobot.eventbus.EventBus
import app.prefs.StringResources
import session.SessionManager

/**
 * The order may be null; initialize then uses orderId to fetch it, and if both are null it shows
 * the empty state.
 */
class OrderDetailPresenter(view: OrderDetailView?, private var order: Order?, private val orderId: Int?) {

    var view: OrderDetailView? = view
        private set

    private var userName: String? = null
    private var map: GoogleMap? = null
    /**
     * Day count passed to displayOrder; initialize replaces it with the environment's value and
     * keeps 30 when none is set.
     */
    private var daysToReview = 30

    private fun fetchOrder(id: Int) {
        view?.showProgress()

        Backend.getOrder(id, object : Backend.OrderCallback2 {
            override fun onOrderLoaded(order: Order?) {
                view?.dismissProgress()
                this@OrderDetailPresenter.order = order
                view?.displayOrder(this@OrderDetailPresenter.order!!, userName, daysToReview)
                // The map may not be ready yet; in that case this returns early and onMapReady
                // draws the marker later.
                showRestaurantOnMap(map)
            }

            override fun onFailure(userError: String, detail: String?) {
                view?.dismissProgress()
                view?.showError(StringResources.getString(R.string.oops), userError)
            }

        })
    }

    private fun showRestaurantOnMap(map: GoogleMap?) {
        // Copied into a local so the null check smart-casts; the property is a mutable var.
        val order = order
        if (map == null || order == null) {
            return
        }

        val latLng = LatLng(order.provider.latitude, order.provider.longitude)

        // Centers on the provider's coordinates at zoom level 15 before adding the pin.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))

        val markerOptions = MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_restaurant))

        map.addMarker(markerOptions)
    }

    fun detachView() {
        // Only clears the reference; requests already in flight still run, but their view?. calls
        // do nothing.
        view = null
    }


    fun openDirections() {
        val order = order
        // Needs both an order and a context, because the directions intent is started from the
        // view's context.
        if (order != null && view?.getContext() != null) {
            val uri = Uri.parse(
                "http://maps.google.com/maps?daddr=" +
                        order.provider.latitude.toString() + "," + order.provider.longitude.toString()
            )

            val intent = Intent(Intent.ACTION_VIEW, uri)
            view?.getContext()?.startActivity(intent)
        }
    }

    fun onMapReady(map: GoogleMap) {
        this.map = map

        showRestaurantOnMap(map)
    }

    fun markOrderFetched() {
        val order = order
        if (order != null) {
            Backend.setFetched(order.id, SetFetchedBody(true), object : Backend.SuccessCallback {
                override fun onFailure(userError: String, detail: String?) {
                    view?.showErrorMessage(userError)
                }

                override fun onSuccess(response: String?) {
                    SessionManager.refreshOrders()
                }

            })
        }
    }

    fun openOrderedItem(item: OrderedItem) {
        view?.showItemDetails(item, SessionManager.getTags())
    }

    fun refreshOrder(orders: Orders) {
        // Replaces the cached order with the entry that has the same id and redisplays it; if no
        // entry matches, nothing changes.
        val os = orders.orders
        val currentOrder = order
        if (os == null || currentOrder == null) {
            return
        }

        for (o in os) {
            if (order!!.id == o.id) {
                order = o
                view?.displayOrder(o, userName, daysToReview)
            }
        }
    }

    fun openReceipt() {
        val order = order
        if (order != null) {
            EventBus.getDefault().post(NavigateToProblemEvent(order, null, "receipt"))
        }
    }

    fun submitRating(rating: String) {
        // Opens a blank new-review form with only the tapped rating filled in and isEdit set to
        // false.
        val order = order ?: return
        view?.showReviewForm(
            order,
            rating,
            null,
            null,
            null,
            false
        )
    }

    fun initialize() {
        val profile = SessionManager.getProfile()

        // Display name fallback: the profile's full name, then the order's email, then the
        // profile's email.
        userName = profile?.fullName
        if (userName == null) {
            userName = order?.email
            if (userName == null) {
                userName = SessionManager.getProfile()?.email
            }
        }

        val env = SessionManager.getEnvironment()
        daysToReview = env?.TIME_TO_REVIEW_IN_DAYS ?: 30

        // A passed-in order wins over orderId, so no request is made when the order was supplied.
        val order = order
        if (order != null) {
            view?.displayOrder(order, userName, daysToReview)
        } else if (orderId != null) {
            fetchOrder(orderId)
        } else {
            view?.showNoOrder()
        }

    }

    fun editReview() {
        val order = order
        if (order == null) {
            return
        }

        val review = order.review
        val v = view
        // Editing requires an existing review and an attached view; otherwise the call is ignored.
        if (review == null || v == null) {
            return
        }

        view?.showReviewForm(
            order,
            review.rating, review.text, review.reason,
            review.isPubliclyPublishable, true
        )

    }

    /**
     * Posts the body as given; on success it only refreshes orders, and no message is shown and
     * loading is not hidden.
     */
    fun postReview(body: ReviewBody) {
        Backend.submitReview(body, object : Backend.SuccessCallback {
            override fun onFailure(userError: String, detail: String?) {
                view?.hideLoading()
                view?.showError(StringResources.getString(R.string.oops), userError)

                AnalyticsTracker.trackFailedReview(userError)
            }

            override fun onSuccess(response: String?) {
                SessionManager.refreshOrders()
            }

        })
    }

    /**
     * Builds the body with its fifth field set to null.
     */
    fun submitReview(orderId: Int, rating: String, text: String?, reason: List<String>, isPubliclyPublishable: Boolean?, isEdit: Boolean) {
        val body = ReviewBody(
            orderId, rating, text, reason, null,
            isPubliclyPublishable
        )

        // A new positive review with text is handed to the view instead of being posted here
        if ("good" == rating && !text.isNullOrEmpty() && isPubliclyPublishable == null && !isEdit) {
            // Example: rating "good", text "Tasty", isPubliclyPublishable null, isEdit false ends
            // here with no backend call; the same review with isPubliclyPublishable true is posted
            // below.
            view?.onReviewSubmitted(body)
            return
        }

        Backend.submitReview(body, object : Backend.SuccessCallback {
            override fun onFailure(userError: String, detail: String?) {
                view?.hideLoading()
                // Reopens the form with everything the user entered so that a failed post does not
                // lose their input.
                view?.showReviewForm(
                    order!!, rating, text, reason,
                    isPubliclyPublishable, isEdit
                )
                view?.showError(StringResources.getString(R.string.oops), userError)
            }

            override fun onSuccess(response: String?) {
                // Uses this method's orderId parameter, which shadows the constructor's orderId.
                fetchOrder(orderId)

                SessionManager.refreshOrders()
                // Edits get their own message and skip refreshProfile. For new reviews, only "bad"
                // gets the negative message; every other rating gets the positive one.
                if (isEdit) {
                    view?.showMessage(StringResources.getString(R.string.review_thanks_edited))
                } else {
                    if ("bad" == rating) {
                        view?.showMessage(StringResources.getString(R.string.review_thanks_negative))
                    } else {
                        view?.showMessage(StringResources.getString(R.string.review_thanks_positive))
                    }
                    SessionManager.refreshProfile()
                }
            }

        })

    }

    fun trackOrder() {
        view?.showTracking(order!!)
    }

}
