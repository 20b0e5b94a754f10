/*
 * Drives a credits screen through PurchaseOptionsView. load shows the credit it was given, fetches
 * currency options from the backend, and asks SessionManager to refresh the profile.
 * onProfileLoaded then replaces what is shown with the profile's credit or a zero default. The
 * first currency entry supplies both the purchase options and the currency that purchase and
 * openCheckout rely on. Every view call is guarded by a null check, so backend results that arrive
 * after detachView change nothing on screen.
 */
package app.payment

import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Credit
import club.calravo.android.model.CreditCurrencyOptions
import club.calravo.android.model.Currency
import club.calravo.android.model.Profile
import club.calravo.android.model.PurchaseOption
import club.calravo.android.model.post.CreditsOrderingInfo
import app.prefs.StringResources
import events.CreditPurchaseEvent
import events.CheckoutEvent
import events.CreditsInfoEvent
import session.SessionManager
import org.greenrobot.eventbus.EventBus

/**
 * Loads the available PurchaseOptions from the backend. If the user already
 * has credits, it extracts those from the profile if present.
 */
class CreditsPresenter(view: PurchaseOptionsView?, private var credit: Credit?) {
    private var creditCurrencyOptions: CreditCurrencyOptions? = null
    private var purchaseOptions: List<PurchaseOption>? = null
    private var currency: Currency? = null
    private var purchaseCompleted: Boolean = false

    var view: PurchaseOptionsView? = view
        private set

    private fun loadCurrencyOptions() {
        if (view != null) {
            view!!.showLoadingIndicator()
        }
        Backend.getCreditCurrencyOptions(object : Backend.CreditCurrencyOptionsCallback {
            override fun onCurrencyOptionsLoaded(options: CreditCurrencyOptions?) {
                creditCurrencyOptions = options

                // Only the first entry is used; a null or empty response shows no options but
                // still hides the loading indicator.
                if (creditCurrencyOptions != null && creditCurrencyOptions!!.creditCurrencyOptions.size > 0) {
                    purchaseOptions = creditCurrencyOptions!!.creditCurrencyOptions[0].purchaseOptions
                    currency = creditCurrencyOptions!!.creditCurrencyOptions[0].currency

                    if (view != null) {
                        view!!.showPurchaseOptions(purchaseOptions!!, currency!!)
                    }
                }
                if (view != null) {
                    view!!.hideLoadingIndicator()
                }
            }

            // With no options to offer, the failure closes the screen after the toast.
            override fun onFailure(message: String, details: String?) {
                if (view != null) {
                    view!!.hideLoadingIndicator()
                }
                if (view != null) {
                    view!!.showShortToast(message)
                }
                if (view != null) {
                    view!!.popBackStack()
                }
            }
        })
    }

    fun requestCreditsPage() {
        val creditsEvent = CreditsInfoEvent()
        EventBus.getDefault().post(creditsEvent)
    }

    fun purchase(purchaseOption: PurchaseOption?) {
        if (purchaseOption == null) {
            return
        }

        if (view != null) {
            view!!.showLoadingIndicator()
        }
        if (view != null) {
            view!!.setLoading(false)
        }

        // currency is set only by a successful loadCurrencyOptions, so the !! throws if this runs
        // before the options have arrived.
        Backend.getCreditsOrderingInfo(purchaseOption.credits, currency!!.id, CreditPurchaseCallback(purchaseOption, this))
    }

    fun detachView() {
        view = null
    }

    fun openCheckout() {
        // Like purchase, this needs both fields from a successful options load.
        EventBus.getDefault().post(CheckoutEvent(purchaseOptions!!, currency!!))
    }

    internal class CreditPurchaseCallback(private val option: PurchaseOption, private val presenter: CreditsPresenter) : Backend.CreditsOrderingInfoCallback {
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
            // The event is posted before any view check, so it goes out even after detachView has
            // cleared the view.
            EventBus.getDefault().post(CreditPurchaseEvent(option, presenter.currency!!, orderingInfo!!, false))

            presenter.purchaseCompleted = true

            if (presenter.view != null) {
                presenter.view!!.hideLoadingIndicator()
            }
            if (presenter.view != null) {
                presenter.view!!.setLoading(true)
            }
        }
    }

    fun onProfileLoaded(profile: Profile?) {
        if (profile == null) {
            return
        }

        // An account with credits shows the first one and stores it as credit. Otherwise a zero
        // credit in the currency mapped from the profile's country is shown but not stored, for
        // example Credit(currency, 0, null) for an account with an empty credits list.
        if (profile.credits != null && !profile.credits.isEmpty()) {
            val accountCredit = profile.credits[0]
            credit = accountCredit

            if (view != null) {
                view!!.showPurchaseResult(accountCredit)
            }
        } else {
            // No environment, or no currency for the country, leaves the view unchanged.
            val env = SessionManager.getEnvironment()
            if (env != null) {
                val currency = env.getCurrencyForCountryShortID(profile.country)
                if (currency != null) {
                    val defaultCredit = Credit(currency, 0, null)

                    if (view != null) {
                        view!!.showPurchaseResult(defaultCredit)
                    }
                }
            }
        }
    }

    fun load() {
        if (view != null) {
            // credit may still be null here, and the view receives it as is before any load has
            // finished.
            view!!.showPurchaseResult(credit)
        }

        loadCurrencyOptions()
        SessionManager.refreshProfile()
    }
}
