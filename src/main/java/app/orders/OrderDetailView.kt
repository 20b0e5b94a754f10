/*
 * Declares the callbacks OrderDetailPresenter invokes to render an order, open the review form and
 * report results.
 */
package app.orders

import app.ui.BaseView
import club.calravo.android.model.Order
import club.calravo.android.model.OrderedItem
import club.calravo.android.model.Tags
import club.calravo.android.model.post.ReviewBody

interface OrderDetailView : BaseView {

    fun showTracking(order: Order)

    /**
     * timeToReview carries the presenter's review window in days, 30 unless the environment
     * supplies another value.
     */
    fun displayOrder(order: Order, userName: String?, timeToReview: Int)

    fun onReviewSubmitted(body: ReviewBody)

    override fun hideLoading()

    fun showItemDetails(item: OrderedItem, tags: Tags?)

    fun showReviewForm(order: Order, rating: String, text: String?, reason: List<String>?, publiclyPublishable: Boolean?, isEdit: Boolean)

    fun showMessage(message: String)
}
