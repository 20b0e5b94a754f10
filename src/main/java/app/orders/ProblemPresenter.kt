/*
 * Holds the state of a problem report, namely the selected reason tokens and the chosen order item
 * ids, and turns them into a ReviewBody sent through Backend.submitReview. The fragment creates it
 * with one of the two order forms, calls load on resume and forwards tag and checkbox changes. It
 * calls detachView when its view is destroyed, after which every view callback becomes a no-op.
 */
package app.orders

import api.AnalyticsTracker
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Order
import club.calravo.android.model.OrderedItem
import club.calravo.android.model.ReviewableOrder
import club.calravo.android.model.post.ReviewBody
import app.prefs.StringResources
import session.SessionManager

class ProblemPresenter(
    private var view: ProblemView?,
    private val order: Order?,
    private val reviewableOrder: ReviewableOrder?,
    private val from: String
) {
    /**
     * setItemSelected checks contains before adding, so no id appears twice.
     */
    private val selectedItemIds = ArrayList<Int>()

    fun getView(): ProblemView? {
        return view
    }

    fun detachView() {
        view = null
    }

    fun setItemSelected(item: OrderedItem, selected: Boolean) {
        if (selected) {
            if (!selectedItemIds.contains(item.id)) {
                selectedItemIds.add(item.id)
            }
        } else {
            selectedItemIds.remove(item.id)
        }
    }

    /**
     * A non-empty list gives the send button its enabled look, and submit requires at least one
     * reason.
     */
    private val reasons = ArrayList<String>()

    private fun updateSendButton() {
        view?.updateSendButton(reasons.isNotEmpty())
    }

    /**
     * Resets the selection to every item of the order, or of reviewableOrder when order or its
     * items are null, then pushes the order and the button state to the view.
     */
    fun load() {
        selectedItemIds.clear()
        order?.orderItems?.let {
            for (orderItem in it) {
                selectedItemIds.add(orderItem.id)
            }
        } ?: reviewableOrder?.orderItems?.let {
            for (orderItem in it) {
                selectedItemIds.add(orderItem.id)
            }
        }
        view?.showOrder(order, reviewableOrder)
        updateSendButton()
    }

    /**
     * Reasons are checked before items, so when both are empty only the reason title shakes.
     */
    fun submit(notes: String?) {
        if (reasons.isEmpty()) {
            view?.shakeReasonTitle()
            return
        }
        if (selectedItemIds.isEmpty()) {
            view?.shakeItemList()
            return
        }
        view?.setBusy(true)
        // The order's id takes priority over the reviewable order's orderId.
        val orderId = order?.id ?: reviewableOrder?.orderId ?: return
        val body = ReviewBody(
            orderId = orderId,
            rating = "problem",
            text = notes,
            reason = reasons,
            orderItemIds = selectedItemIds,
            isPublishable = null,
        )
        // Success refreshes the session, clears busy, shows the thanks layout and tracks the
        // report with from; failure clears busy and shows the backend's userError in an alert.
        Backend.submitReview(body, object : Backend.SuccessCallback {
            override fun onSuccess(message: String?) {
                SessionManager.refreshSession()
                view?.setBusy(false)
                view?.showThanks()
                AnalyticsTracker.instance.trackProblemReportSent(from)
            }

            override fun onFailure(userError: String, message: String?) {
                view?.setBusy(false)
                view?.showAlertDialog(StringResources.getString(R.string.oops), userError)
            }
        })
    }

    fun setReason(tag: String, checked: Boolean) {
        if (checked) {
            reasons.add(tag)
        } else {
            reasons.remove(tag)
        }
        updateSendButton()
    }
}
