/*
 * Runs the add-card screen. On construction it loads the profile and shows either the saved card,
 * masked, or the credits option. As the user types it moves focus between fields, and addCard
 * validates, encrypts and submits the card as an "addCard" payment request. Backend results arrive
 * in AddCardCallback. A response that is not OK goes to ThreeDS2Helper through
 * AddCardPaymentListener, which stores the redirect id in pendingId so processPayment can finish
 * the payment later. Every UI call goes through the nullable view, so detachView silences
 * callbacks that arrive after the screen is gone, and onCardSaved is the shared success path.
 */
package account.settings

import adyen.com.adyencse.encrypter.exception.EncrypterException
import androidx.fragment.app.FragmentActivity
import api.AnalyticsTracker
import app.dialogs.CardValidator
import app.prefs.StringResources
import adyen.com.adyencse.pojo.Card
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.AddCardOptions
import club.calravo.android.model.CurrentTime
import club.calravo.android.model.PaymentResponse
import club.calravo.android.model.Profile
import club.calravo.android.model.post.PaymentRequestBody
import events.NavigateToCreditsEvent
import payment.CardBrand
import payment.ThreeDS2Helper
import session.SessionManager
import org.greenrobot.eventbus.EventBus

/**
 * orderConfirmation chooses the analytics label and whether a saved card pops the screen.
 * processPayment forces it to true after a successful redirect.
 */
class AddCardPresenter(
    private val context: FragmentActivity,
    private var view: AddCardView?,
    private var orderConfirmation: Boolean
) {

    /**
     * Holds the redirect id set by AddCardPaymentListener.onRedirect. processPayment needs it to
     * be non-null, and success, error or a bad return clears it.
     */
    private var pendingId: Int? = null
    /**
     * Set once from the profile loaded during construction; loadCredits reuses it without reading
     * the profile again.
     */
    private var hasCredits = false
    /**
     * Stays UNKNOWN until the number field reaches 18 characters. It decides whether a full CVC is
     * 4 or 3 characters.
     */
    private var cardBrand = CardBrand.UNKNOWN

    init {
        view?.showLoadingIndicator()

        // The request starts inside the constructor, so the view passed in must already be able to
        // show a loading indicator.
        val callback = object: Backend.ProfileCallback2 {

            override fun onFailure(userError: String, message: String?) {
                view?.hideLoadingIndicator()
                view?.showShortToast(userError)
                // A failed profile load leaves the screen after the toast.
                view?.popBackStack()
            }

            override fun onProfileLoaded(profile: Profile) {
                hasCredits = profile.credits != null

                // When a card exists its details come from the profile with the year shortened to
                // two digits, e.g. 2027 % 100 = 27. Otherwise the credits option is shown.
                if(profile.creditCardAdded!!) {
                    view?.showCardDetails(profile.fullName,
                        "**** **** **** " + profile.cardLast4Numbers!!,
                        profile.cardExpireMonth!!.toString(),
                        (profile.cardExpireYear!! % 100).toString(),
                        "***")

                } else {
                    view?.showCredits(hasCredits)
                }

                view?.hideLoadingIndicator()
            }
        }

        Backend.getProfile(callback)
    }

    /**
     * Called when the shopper returns from a redirect. It finishes the payment only when both
     * redirect values and a stored pendingId are present.
     */
    fun processPayment(redirectParam: String?, redirectResult: String?) {
        val pending = pendingId

        if(redirectParam != null && redirectResult != null && pending != null) {
            val callback = object: ThreeDS2Helper.PaymentCallback {

                override fun onRedirect(id: Int) {
                }

                override fun onSuccess(paymentResponse: PaymentResponse) {
                    // onCardSaved receives empty strings because the card details are not kept
                    // here. Setting orderConfirmation makes it pop back and report "order
                    // confirmation".
                    orderConfirmation = true
                    onCardSaved("", "", "", "")
                    pendingId = null
                }

                override fun onCancel() {
                    view?.hideLoadingIndicator()
                }

                override fun onError(message: String?) {
                    AnalyticsTracker.trackFailedCreditCard(message)
                    view?.hideLoadingIndicator()
                    view?.showAlertDialog(StringResources.getString(R.string.error), message)
                    pendingId = null
                }
            }

            ThreeDS2Helper(context, callback)
                .redirectShopper(pending, redirectParam, redirectResult)
        } else {
            // Any missing redirect value or a missing pendingId resets the state and shows a
            // generic error.
            pendingId = null
            view?.hideLoadingIndicator()
            view?.showAlertDialog(StringResources.getStringByKey("oops"),
                StringResources.getStringByKey("error.somethingWrongTryAgain"))
        }
    }

    /**
     * postEvent fires only when the CVC length exactly matches the brand: 4 for American Express,
     * 3 for any other brand. Shorter or longer input does nothing.
     */
    fun onCvcChanged(cvc: String?) {
        if(cvc != null) {
            if(cardBrand == CardBrand.AMERICAN_EXPRESS) {
                if(cvc.length == 4) {
                    view?.postEvent()
                }
            } else {
                if(cvc.length == 3) {
                    view?.postEvent()
                }
            }
        }
    }

    /**
     * Pops the screen first, then posts the first credit from the session profile, or null when
     * there are no credits.
     */
    fun postSelectedCredit() {
        view?.popBackStack()
        val credits = SessionManager.getProfile()?.credits

        if(credits != null && credits.isNotEmpty()) {
            EventBus.getDefault().post(
                NavigateToCreditsEvent(
                    credits[0]
                )
            )
        } else {
            EventBus.getDefault().post(
                NavigateToCreditsEvent(
                    null
                )
            )
        }
    }

    fun detachView() {
        view = null
    }

    /**
     * Exactly two characters moves focus on to the year.
     */
    fun onMonthChanged(month: String?) {
        if(month != null && month.length == 2) {
            view?.focusYear()
        }
    }

    /**
     * The length counts the characters the field holds, spaces included, since addCard strips
     * spaces later. A 16-digit number grouped in fours, "1234 5678 9012 3456", has 19 characters,
     * so for a brand other than American Express focus moves at 19. American Express moves at
     * exactly 18.
     */
    fun onNumberChanged(number: String?) {
        if(number == null) return

        if(number.length >= 18) {
            cardBrand = CardBrand.detect(number)

            if(cardBrand == CardBrand.AMERICAN_EXPRESS) {
                if(number.length == 18) {
                    view?.focusMonth()
                }
            } else if(number.length == 19) {
                view?.focusMonth()
            }
        }
    }

    fun onNameConfirmed() {
        view?.focusNumber()
    }

    /**
     * Refreshes authentication, then refreshes the session profile and shows the credits using
     * hasCredits from construction.
     */
    fun loadCredits() {
        view?.showLoadingIndicator()

        val callback = object: Backend.SuccessCallback {

            override fun onSuccess(authToken: String?) {
                SessionManager.refreshProfile()
                view?.hideLoadingIndicator()
                view?.showCredits(hasCredits)
            }

            override fun onFailure(userError: String, message: String?) {
                view?.hideLoadingIndicator()
                view?.showAlertDialog(StringResources.getString(R.string.error), userError)
            }
        }

        Backend.refreshAuth(callback)
    }

    /**
     * Checks run in order: name, numeric month, numeric year, card number, expiry, expiry year,
     * CVC, then the public key. The first failure shows its message and stops, so no request is
     * sent.
     */
    fun addCard(
        name: String,
        spacedNumber: String,
        month: String,
        year: String,
        cvc: String) {
        if(name.isEmpty()) {
            view?.showNameError()
            return
        }

        // Digits only from here on; the encrypted payload and the last four both use this value.
        val numberConverted = spacedNumber.replace(" ", "")
        val monthInt: Int

        try {
            monthInt = month.toInt()
        } catch(e: NumberFormatException) {
            view?.showAlertDialog(StringResources.getString(R.string.error),
                StringResources.getString(R.string.fragment_credit_dialog_error_month))
            return
        }

        val yearInt: Int

        try {
            yearInt = year.toInt()
        } catch(e: NumberFormatException) {
            view?.showAlertDialog(StringResources.getString(R.string.error),
                StringResources.getString(R.string.fragment_credit_dialog_error_year))
            return
        }

        // The year is entered with two digits
        val fullYear = yearInt + 2000

        // Validation uses the four-digit year, e.g. "27" becomes 2027.
        if(!CardValidator.isValidCardNumber(numberConverted)) {
            view?.showAlertDialog(StringResources.getString(R.string.error),
                StringResources.getString(R.string.fragment_credit_dialog_error_number))
            return
        }

        if(!CardValidator.isValidExpiry(month, fullYear.toString())) {
            view?.showAlertDialog(StringResources.getString(R.string.error),
                StringResources.getString(R.string.fragment_credit_dialog_error_month))
            return
        }

        if(!CardValidator.isValidExpiryYear(fullYear.toString())) {
            view?.showAlertDialog(StringResources.getString(R.string.error),
                StringResources.getString(R.string.fragment_credit_dialog_error_year))
            return
        }

        if(!CardValidator.isValidCvv(cvc)) {
            view?.showAlertDialog(StringResources.getString(R.string.error),
                StringResources.getString(R.string.fragment_credit_dialog_error_cvc))
            return
        }

        // A missing key in the session environment is reported as a connection error.
        val adyenPublicKey = SessionManager.getEnvironment()?.ADYEN_PUBLIC_KEY

        if(adyenPublicKey == null) {
            view?.showAlertDialog(StringResources.getString(R.string.error),
                StringResources.getString(R.string.error_no_internet))
            return
        }

        // Server time is fetched before encryption, and the card's generation time comes from it
        // rather than the device clock.
        val callback = object: Backend.CurrentTimeCallback {

            override fun onCurrentTimeLoaded(time: CurrentTime?) {
                val currentTime = time?.currentTime

                if (currentTime == null) {
                    view?.showAlertDialog(StringResources.getString(R.string.error),
                        StringResources.getString(R.string.error_no_internet))
                    return
                }

                val unencryptedData = Card.Builder()
                    .setNumber(numberConverted)
                    .setCvc(cvc)
                    .setHolderName(name)
                    .setExpiryMonth(month)
                    .setExpiryYear(fullYear.toString())
                    .setGenerationTime(currentTime.toDate())
                    .build()
                val encryptedCardNumber: String

                // serialize encrypts with the public key. An encryption failure is tracked and
                // shown without the loading indicator ever appearing.
                try {
                    encryptedCardNumber = unencryptedData.serialize(adyenPublicKey)
                } catch (e: EncrypterException) {
                    AnalyticsTracker.trackFailedCreditCard(e.message)
                    view?.showAlertDialog(StringResources.getString(R.string.error),
                        StringResources.getString(R.string.error_message_try_again))
                    return
                }

                // The loading indicator appears only once encryption has succeeded.
                view?.showLoadingIndicator()
                val lastFour = numberConverted.substring(numberConverted.length - 4)

                // Only the card number and CVC travel encrypted. The parsed month, four-digit
                // year, last four and name are sent as plain values.
                val options = AddCardOptions(
                    encryptedCardNumber,
                    monthInt,
                    fullYear,
                    lastFour,
                    name
                )

                val body = PaymentRequestBody(
                    "addCard", null, "cardDetails", options)

                // The callback keeps the year as typed, two digits, which is the form used for
                // display on success.
                Backend.requestPayment(
                    body, AddCardCallback(
                        this@AddCardPresenter,
                        name, lastFour, month, year))
            }

            // A failed time fetch is tracked and the backend's user message is shown.
            override fun onFailure(userError: String, message: String?) {
                AnalyticsTracker.trackFailedCreditCard(message)
                view?.hideLoadingIndicator()
                view?.showAlertDialog(StringResources.getString(R.string.error), userError)
            }
        }

        Backend.getCurrentTime(callback)
    }

    /**
     * Refreshes the session profile and shows the masked card with "***" as CVC. The analytics
     * label depends on orderConfirmation, and the screen is popped only in that mode.
     */
    private fun onCardSaved(name: String, lastFour: String, month: String, year: String) {
        SessionManager.refreshProfile()

        view?.hideLoadingIndicator()
        view?.showCardDetails(name, "**** **** **** " + lastFour, month, year, "***")
        view?.showCardSaved()
        AnalyticsTracker.trackAddPaymentInfo(
            if(orderConfirmation) "order confirmation" else "settings"
        )

        if(orderConfirmation) {
            view?.popBackStack()
        }
    }

    /**
     * Exactly two characters moves focus on to the CVC.
     */
    fun onYearChanged(year: String?) {
        if(year != null && year.length == 2) {
            view?.focusCvc()
        }
    }

    /**
     * A nested class that holds the presenter explicitly and reaches its private members. Because
     * it reads presenter.view each time, a detached view makes these callbacks do nothing visible.
     */
    class AddCardCallback(
        private val presenter: AddCardPresenter,
        private val name: String,
        private val lastFour: String,
        private val month: String,
        private val year: String
    ): Backend.PaymentCallback2 {

        /**
         * Completion without a response is handled as a failure and tracked as "timeout".
         */
        override fun onPaymentComplete() {
            AnalyticsTracker.trackFailedCreditCard("timeout")
            presenter.view?.hideLoadingIndicator()
            presenter.view?.showAlertDialog(StringResources.getString(R.string.error),
                StringResources.getStringByKey("error.somethingWrongTryAgain"))
        }

        override fun onPaymentRedirect(message: String?) {
            AnalyticsTracker.trackFailedCreditCard(message)
            presenter.view?.hideLoadingIndicator()
            presenter.view?.showAlertDialog(StringResources.getString(R.string.error), message)
        }

        override fun onPaymentResponse(response: PaymentResponse?) {
            // An OK response saves directly. Any other response goes to a fresh ThreeDS2Helper,
            // which reports back through AddCardPaymentListener.
            if(response!!.isOK) {
                presenter.onCardSaved(name, lastFour, month, year)
            } else {
                val callback = AddCardPaymentListener(
                    presenter, name, lastFour, month, year)
                ThreeDS2Helper(presenter.context, callback)
                    .handleResponse(response)
            }
        }

        override fun onError(message: String?) {
            AnalyticsTracker.trackFailedCreditCard(message)
            presenter.view?.hideLoadingIndicator()
            presenter.view?.showAlertDialog(StringResources.getString(R.string.error), message)
        }

        /**
         * onRedirect stores the id that processPayment later needs. Success reuses the card
         * details captured when the request was made.
         */
        class AddCardPaymentListener(
            private val presenter: AddCardPresenter,
            private val name: String,
            private val lastFour: String,
            private val month: String,
            private val year: String
        ): ThreeDS2Helper.PaymentCallback {

            override fun onRedirect(id: Int) {
                presenter.pendingId = id
            }

            override fun onSuccess(paymentResponse: PaymentResponse) {
                presenter.onCardSaved(name, lastFour, month, year)
            }

            /**
             * Cancelling only hides the indicator and shows no message.
             */
            override fun onCancel() {
                presenter.view?.hideLoadingIndicator()
            }

            override fun onError(message: String?) {
                AnalyticsTracker.trackFailedCreditCard(message)
                presenter.view?.hideLoadingIndicator()
                presenter.view?.showAlertDialog(StringResources.getString(R.string.error), message)
            }
        }
    }
}
