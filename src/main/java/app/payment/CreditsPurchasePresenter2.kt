/*
 * Presenter for a CreditsPurchaseView2 whose options and currency are fixed at construction, so
 * unlike CreditsPresenter it needs no load before a purchase. render pushes the options to the
 * view. purchase asks the backend for ordering info, and PurchaseCallback then either posts a
 * CreditPurchaseEvent or shows an alert, calling setLoading(true) in both cases.
 */
package app.payment

import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.PurchaseOption
import club.calravo.android.model.post.CreditsOrderingInfo
import app.prefs.StringResources
import events.CreditPurchaseEvent
import org.greenrobot.eventbus.EventBus

class CreditsPurchasePresenter2(view: CreditsPurchaseView2?, private val purchaseOptions: List<PurchaseOption>, private val currency: Currency) {

    var view: CreditsPurchaseView2? = view
        private set

    fun purchase(purchaseOption: PurchaseOption?) {
        if (purchaseOption == null) {
            return
        }

        if (view != null) {
            view!!.showLoadingIndicator()
        }
        if (view != null) {
            // setLoading(false) marks the request as running, and the callback calls
            // setLoading(true) when the request ends either way.
            view!!.setLoading(false)
        }

        Backend.getCreditsOrderingInfo(purchaseOption.credits, currency.id, PurchaseCallback(purchaseOption, this))
    }

    internal class PurchaseCallback(private val option: PurchaseOption, private val presenter: CreditsPurchasePresenter2) : Backend.CreditsOrderingInfoCallback {
        override fun onFailure(message: String, details: String?) {
            if (presenter.view != null) {
                presenter.view!!.hideLoadingIndicator()
            }
            if (presenter.view != null) {
                presenter.view!!.setLoading(true)
            }
            if (presenter.view != null) {
                presenter.view!!.showAlertDialog(StringResources.getString(R.string.oops), message)
            }
        }

        override fun onCreditsOrderingInfoLoaded(orderingInfo: CreditsOrderingInfo?) {
            // Posted regardless of whether the view is still attached; only the UI updates below
            // depend on the view.
            EventBus.getDefault().post(CreditPurchaseEvent(option, presenter.currency, orderingInfo!!, true))

            if (presenter.view != null) {
                presenter.view!!.hideLoadingIndicator()
            }
            if (presenter.view != null) {
                presenter.view!!.setLoading(true)
            }
        }
    }

    fun detachView() {
        view = null
    }

    fun render() {
        if (view != null) {
            view!!.showOptions(purchaseOptions, currency)
        }
    }
}
