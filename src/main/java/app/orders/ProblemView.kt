/*
 * Defines the callbacks ProblemPresenter uses to drive the problem report screen, on top of
 * BaseView.
 */
package app.orders

import club.calravo.android.model.Order
import club.calravo.android.model.ReviewableOrder
import app.ui.BaseView

interface ProblemView : BaseView {

    fun showThanks()

    fun setBusy(busy: Boolean)

    fun shakeReasonTitle()

    fun shakeItemList()

    fun updateSendButton(enabled: Boolean)

    fun showOrder(order: Order?, reviewableOrder: ReviewableOrder?)
}
