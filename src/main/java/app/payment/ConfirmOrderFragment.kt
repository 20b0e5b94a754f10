/*
 * Shows the confirmation screen for buying credits, optionally as a gift, and sends the user's
 * payment choices to a CreditsPurchasePresenter. The purchase option, currency and ordering info
 * arrive as JSON strings in the Bundle built by newInstance. onCreateView parses them and creates
 * the presenter, and onDestroyView drops both the presenter and the view binding. The presenter
 * calls back through the CreditsPurchaseView methods to pick which pay control is visible, fill in
 * texts, show dialogs and drive a full-window purchase animation. Results from external payment
 * flows arrive as EventBus events, received only between onStart and onStop, and go straight to
 * the presenter.
 */
package app.payment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager

import app.checkout.ConfirmPagerAdapter
import app.checkout.IssuerListAdapter
import app.checkout.PaymentMethodAdapter
import app.dialogs.hide
import app.dialogs.setVisible
import app.dialogs.show
import events.AppOpenedEvent
import events.CreditHppPurchaseCompletedEvent
import events.GooglePlayEvent
import events.MobilePay2Event
import events.ProfileUpdatedEvent
import events.RedirectPaymentCompletedEvent
import events.SwishCompletedEvent
import events.ThreeDsRedirectEvent
import app.prefs.AppPrefs
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.CreditsConfirmationBinding
import app.ui.review.PurchaseAnimationView

import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.AdyenIssuer
import club.calravo.android.model.Currency
import club.calravo.android.model.PaymentMethod
import club.calravo.android.model.PurchaseOption
import club.calravo.android.model.post.CreditsOrderingInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.json.JSONException

class ConfirmOrderFragment : HomeFragment(), CreditsPurchaseView {

    /**
     * Non-null only between an onCreateView that parsed all its arguments and the next
     * onDestroyView.
     */
    private var presenter: CreditsPurchasePresenter? = null
    private var binding: CreditsConfirmationBinding? = null
    /**
     * Added to the activity's decor view rather than this fragment's layout, so it covers the
     * whole window. It is assigned in onViewCreated, so loading and completion callbacks must come
     * after that.
     */
    private lateinit var purchaseAnimation: PurchaseAnimationView

    /**
     * Both helpers throw while their field is null, so every caller must run while the view and
     * presenter exist.
     */
    private fun requireBinding(): CreditsConfirmationBinding = binding!!
    private fun requirePresenter(): CreditsPurchasePresenter = presenter!!

    /**
     * Holds the pending-payment dialog so hideLoading and showOrderConfirmed can dismiss it.
     */
    private var dialog: AlertDialog? = null
    /**
     * When true, reaching pager page 0 no longer retries payment and onResume pops this screen. It
     * is saved across recreation under the "confirmed" key.
     */
    private var confirmed = false

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated first so that even the early-exit path below can return a root view.
        binding = CreditsConfirmationBinding.inflate(inflater, parent, false)

        var purchaseOption: PurchaseOption? = null
        var currency: Currency? = null
        var orderingInfo: CreditsOrderingInfo? = null
        var isGift = false
        // These keys must match the ones written by newInstance.
        arguments?.let {
            val rawPurchaseOption = it.getString("credit")
            val rawCurrency = it.getString("currency")
            val rawOrderingInfo = it.getString("ordering_info")
            isGift = it.getBoolean("is_gift")
            val gson = Backend.createGson()
            try {
                purchaseOption = gson.fromJson(rawPurchaseOption, PurchaseOption::class.java)
                currency = gson.fromJson(rawCurrency, Currency::class.java)
                // gson.fromJson returns null for a null string, so a missing key also ends in the
                // guard below.
                orderingInfo = gson.fromJson(rawOrderingInfo, CreditsOrderingInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any parse failure forces orderingInfo to null, so the guard treats it like a
                // missing argument even if earlier values parsed.
                orderingInfo = null
            }
        }

        // Without all three values no presenter is built. The screen leaves the back stack and
        // still returns the bare root view.
        if (purchaseOption == null || currency == null || orderingInfo == null) {
            popBackStack()
            return requireBinding().root
        }

        // Restores the flag saved by onSaveInstanceState; without the key the field keeps its
        // default of false.
        savedInstanceState?.let {
            if (savedInstanceState.containsKey("confirmed")) {
                confirmed = it.getBoolean("confirmed")
            }
        }

        presenter = CreditsPurchasePresenter(
            view = this, context = requireActivity(),
            purchaseOption = purchaseOption,
            currency = currency,
            orderingInfo = orderingInfo,
            gift = isGift
        )
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding().toolbar.root.setNavigationOnClickListener { popBackStack() }
        requireBinding().toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_credits_text_title)

        requireBinding().titleText.text = StringResources.getString(R.string.fragment_credits_confirm_title)

        requireBinding().confirmationContinueButton.text = StringResources.getString(R.string.common_continue)
        // This button is only shown by the second method branch of updatePaymentMethod.
        requireBinding().confirmationContinueButton.setOnClickListener {
            requirePresenter().payWithSelectedMethod()
        }

        // Looked up by id inside the root rather than through the binding; setPayEnabled toggles
        // this same view.
        requireBinding().root.findViewById<View>(R.id.googlePayButton).setOnClickListener {
            requirePresenter().startGooglePay()
        }
        requireBinding().mobilePayButton.setOnClickListener {
            requirePresenter().confirmPayment()
        }
        // Picks the button art from AppPrefs.language. For example "fi" gives ic_mobilepay_fi,
        // while any other code such as "de" falls back to ic_mobilepay_en.
        requireBinding().mobilePayButton.setImageResource(
            when (AppPrefs.language) {
                "fi" -> R.drawable.ic_mobilepay_fi
                "sv" -> R.drawable.ic_mobilepay_sv
                else -> R.drawable.ic_mobilepay_en
            }
        )

        // Setup viewpager with adapter
        requireBinding().confirmationViewpager.adapter = ConfirmPagerAdapter(requireActivity())
        // Keeps up to two pages on each side of the current one alive, so neighbouring pages are
        // not rebuilt while swiping.
        requireBinding().confirmationViewpager.offscreenPageLimit = 2
        // Starts on page 1 so the user can move back to page 0, which triggers the handler below.
        requireBinding().confirmationViewpager.setCurrentItem(1)
        requireBinding().confirmationViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Reaching page 0 asks the presenter to retry the payment unless the order is
                // already confirmed. hideProgress moves the pager back to page 1, so a later swipe
                // fires again.
                if (position == 0 && !confirmed) {
                    requirePresenter().retryPayment()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Tapping the payment row asks the presenter for the method list; the presenter answers
        // through showPaymentMethods.
        requireBinding().paymentLayout.setOnClickListener { requirePresenter().showPaymentMethods() }

        // Create the animation overlay view
        purchaseAnimation = PurchaseAnimationView(requireContext())

        // Add animation overlay to the window's root view
        requireActivity().window.decorView.rootView.let {
            // Cast to ViewGroup so the overlay can be added on top of all window content.
            val decorView = it as ViewGroup
            decorView.addView(purchaseAnimation)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another app during payment.
        presenter?.openPurchaseDialog()
        // An order already confirmed, for example one restored from saved state, closes this
        // screen instead of offering payment again.
        if (confirmed) popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter before dropping it so it stops calling into this view. The
        // binding is released because its view hierarchy is gone.
        presenter?.detachView()
        presenter = null
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Persisted so a recreated fragment still knows whether the order went through.
        outState.putBoolean("confirmed", confirmed)
        super.onSaveInstanceState(outState)
    }

    /**
     * Lets asynchronous callbacks detect that onDestroyView has already run.
     */
    private fun hasNoBinding(): Boolean = binding == null

    override fun showSelectedMethod(method: PaymentMethod?, currency: Currency) {
        // Passes no issuer, so the label comes from getNameTextWithFee.
        updatePaymentMethod(method, currency, null)
    }

    /**
     * Resets the pay controls for the chosen method. A null method shows the prompt text, reveals
     * disabledView, hides every pay control and locks the pager. Otherwise at most one control is
     * shown, chosen by method type. A method matching none of the four branches changes only the
     * text, icon and disabledView.
     */
    @SuppressLint("SetTextI18n")
    fun updatePaymentMethod(method: PaymentMethod?, currency: Currency, issuer: AdyenIssuer?) {
        // Always update the name
        if (method == null) {
            requireBinding().paymentText.text = StringResources.getString(R.string.fragment_confirm_order_payment_method)
            requireBinding().disabledView.show()
            requireBinding().confirmationViewpager.hide()
            requireBinding().confirmationContinueButton.hide()
            requireBinding().googlePayButtonContainer.hide()
            requireBinding().mobilePayButton.hide()
            requireBinding().paymentIcon.hide()
            showProgress()
        } else {
            if (issuer != null) {
                // With an issuer the label is built here. Method "Bank", issuer "Alpha" and fee
                // "0.50 €" give "Bank / Alpha (0.50 €)"; with no fee string the bracket part is
                // left out.
                val fee = method.getFeeString(currency)
                if (fee != null) {
                    requireBinding().paymentText.text = "${method.name} / ${issuer.name} ($fee)"
                } else {
                    requireBinding().paymentText.text = "${method.name} / ${issuer.name}"
                }
            } else {
                requireBinding().paymentText.text = method.getNameTextWithFee(currency)
            }
            requireBinding().paymentIcon.show()
            requireBinding().paymentIcon.setImageResource(method.iconResource)
            requireBinding().disabledView.hide()
            // These methods are paid through the pager; hideProgress resets it to page 1 and
            // unlocks it.
            if ((method.isPaymentCard || method.isResQCredits)) {
                requireBinding().confirmationViewpager.show()
                requireBinding().confirmationContinueButton.hide()
                requireBinding().googlePayButtonContainer.hide()
                requireBinding().mobilePayButton.hide()
                hideProgress()
            } else if (method.isAdyenHPP || method.isNativeSwish || method.isAdyenCheckout) {
                requireBinding().confirmationViewpager.hide()
                requireBinding().confirmationContinueButton.show()
                requireBinding().googlePayButtonContainer.hide()
                requireBinding().mobilePayButton.hide()
                showProgress()
            } else if (method.isGooglePay) {
                requireBinding().confirmationViewpager.hide()
                requireBinding().confirmationContinueButton.hide()
                requireBinding().googlePayButtonContainer.show()
                requireBinding().mobilePayButton.hide()
                showProgress()
            } else if (method.isMobilePay2) {
                requireBinding().confirmationViewpager.hide()
                requireBinding().confirmationContinueButton.hide()
                requireBinding().googlePayButtonContainer.hide()
                requireBinding().mobilePayButton.show()
                showProgress()
            }
        }
    }

    override fun showIssuerPicker(method: PaymentMethod) {
        // Expects method.issuers to be non-null. The list is copied into a new ArrayList for the
        // adapter.
        val adapter = IssuerListAdapter(requireActivity(), ArrayList(method.issuers!!))
        // The tapped position indexes method.issuers directly, so the adapter's order must match
        // that list.
        AlertDialog.Builder(requireActivity())
            .setAdapter(adapter) { dialog, which ->
                requirePresenter().selectIssuer(method, method.issuers[which])
                dialog.dismiss()
            }
            .setNegativeButton(StringResources.getString(R.string.cancel), null)
            .setTitle(StringResources.getString(R.string.fragment_confirm_order_payment_issuer))
            .show()
    }

    override fun showPaymentMethods(methods: List<PaymentMethod>, currency: Currency) {
        val adapter = PaymentMethodAdapter(requireActivity(), ArrayList(methods), currency)
        // The tapped index selects from methods, the same list the adapter copied, so positions
        // line up.
        AlertDialog.Builder(requireActivity())
            .setAdapter(adapter) { dialog, which ->
                requirePresenter().selectPaymentMethod(methods[which])
                dialog.dismiss()
            }
            .setNegativeButton(StringResources.getString(R.string.cancel), null)
            .setTitle(StringResources.getString(R.string.fragment_confirm_order_payment_method))
            .show()
    }

    override fun setPaymentOptionsVisible(visible: Boolean) {
        requireBinding().paymentLayout.setVisible(visible)
    }

    override fun setInteractionEnabled(enabled: Boolean) {
        // The presenter's flag is stored as confirmed, which governs the page-0 retry and the pop
        // in onResume.
        confirmed = enabled
    }

    override fun setPayEnabled(enabled: Boolean) {
        requireBinding().root.findViewById<View>(R.id.googlePayButton).isEnabled = enabled
    }

    override fun showLoading() {
        purchaseAnimation.setLoading(StringResources.getString(R.string.fragment_confirm_order_confirming))
    }

    override fun hideLoading() {
        // An open pending-payment dialog is closed together with the overlay.
        dialog?.dismiss()
        purchaseAnimation.hideLoading()
    }

    override fun showProgress() {
        // Here progress only locks the pager; no indicator is shown by this method.
        requireBinding().confirmationViewpager.isEnabled = false
    }

    override fun hideProgress() {
        // Moving back to page 1 re-arms the page-0 handler in onViewCreated.
        requireBinding().confirmationViewpager.currentItem = 1
        requireBinding().confirmationViewpager.isEnabled = true
    }

    /**
     * Fills the summary texts only when both option and currency are present; otherwise the texts
     * stay as they were. In the gift case a missing name or date becomes an empty string.
     */
    override fun showPurchaseDialog(option: PurchaseOption?, currency: Currency?,
                                    isGift: Boolean, name: String?,
                                    date: DateTime?) {
        if (option != null && currency != null) {
            if (isGift) {
                requireBinding().creditsText.text = StringResources.format(
                    StringResources.getString(R.string.fragment_credits_confirm_gift_text),
                    option.creditsString,
                    currency.getCurrencyString(option.credits)
                )
                requireBinding().infoText.text = StringResources.format(
                    StringResources.getString(R.string.fragment_credits_confirm_gift_info),
                    name ?: "",
                    date?.toString(DateTimeFormat.shortDate()) ?: ""
                )
            } else {
                requireBinding().creditsText.text = StringResources.format(
                    StringResources.getString(R.string.fragment_credits_confirm_text),
                    option.creditsString,
                    currency.getCurrencyString(option.credits)
                )
                // The info line formats a fixed amount of 100 through currency.getCurrencyString.
                requireBinding().infoText.text = StringResources.format(
                    StringResources.getString(R.string.fragment_credits_confirm_info),
                    currency.getCurrencyString(100)
                )
            }
            requireBinding().priceText.setAmount(option.price, currency)
        }
    }

    override fun showOrderConfirmed() {
        dialog?.dismiss()

        // The listener fires when the overlay animation ends, which can be after this view has
        // been destroyed.
        purchaseAnimation.setPurchaseAnimationListener(object : PurchaseAnimationView.PurchaseAnimationListener {
            override fun onAnimationFinished() {
                // Presenter and binding are nulled together in onDestroyView, so this check also
                // keeps requirePresenter from throwing.
                if (hasNoBinding()) return

                requirePresenter().onCreditsGranted()
            }
        })
        purchaseAnimation.setComplete(StringResources.getString(R.string.fragment_confirm_order_text_confirmed))
    }

    override fun showPendingPayment() {
        // Not cancelable, so it closes only through the cancel-order button or a dismiss from
        // hideLoading or showOrderConfirmed.
        dialog = AlertDialog.Builder(requireContext())
            .setMessage(StringResources.getStringByKey("offer.reservedOrderWarning.completeOrCancel"))
            .setPositiveButton(StringResources.getStringByKey("offer.reservedOrderWarning.button.cancelOrder")) { _, _ ->
                requirePresenter().cancelPayment()
            }
            .setCancelable(false)
            .show()
    }

    @Subscribe
    fun onProfileUpdatedEvent(event: ProfileUpdatedEvent) {
        // An event without a profile is ignored.
        if (event.profile == null) return

        requirePresenter().onProfileUpdated(event.profile)
    }

    /**
     * Subscribers without a thread mode use the EventBus default, so they run on the thread that
     * posted the event.
     */
    @Subscribe
    @Throws(JSONException::class)
    fun onGooglePlayEvent(event: GooglePlayEvent) {
        requirePresenter().onGooglePayRequest(event)
    }

    @Subscribe
    fun onCreditHPPPurchaseCompleted(event: CreditHppPurchaseCompletedEvent) {
        requirePresenter().onPaymentRedirect(event.result)
    }

    @Subscribe
    @Throws(Exception::class)
    fun onRedirectPaymentCompleted(event: RedirectPaymentCompletedEvent) {
        requirePresenter().handleRedirectResult(event.result)
    }

    @Subscribe
    fun on3DSRedirectCompleted(event: ThreeDsRedirectEvent) {
        requirePresenter().submitAdditionalData(event.details, event.paymentData)
    }

    @Subscribe
    fun onSwishCompleted(event: SwishCompletedEvent) {
        requirePresenter().trackCheckout()
    }

    @Subscribe
    fun onAppOpenedWithoutDeeplink(event: AppOpenedEvent) {
        requirePresenter().refreshIfPending()
    }

    /**
     * Sticky, so an event posted while this fragment was stopped is delivered on the next register
     * in onStart. MAIN keeps the presenter call on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMobilePay2Event(event: MobilePay2Event) {
        requirePresenter().onAdyenResult(event)
        // Removing the sticky copy stops the same result from being handled again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onStart() {
        super.onStart()
        // Registration follows the started state, so non-sticky events posted while stopped are
        // not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * Serializes the three models to JSON strings under the keys that onCreateView reads back.
         */
        fun newInstance(purchaseOption: PurchaseOption,
                        currency: Currency,
                        orderingInfo: CreditsOrderingInfo,
                        isGift: Boolean): ConfirmOrderFragment {
            val fragment = ConfirmOrderFragment()
            val args = Bundle()

            val gson = Backend.createGson()
            try {
                args.putString("credit", gson.toJson(purchaseOption))
                args.putString("currency", gson.toJson(currency))
                args.putString("ordering_info", gson.toJson(orderingInfo))
                args.putBoolean("is_gift", isGift)
            } catch (e: Exception) {
                // If serialization throws, the keys not yet written stay absent and onCreateView
                // leaves the screen.
                e.printStackTrace()
            }
            fragment.arguments = args
            return fragment
        }
    }
}
