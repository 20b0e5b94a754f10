/*
 * Shows the order confirmation screen and acts as the PaymentView that a PaymentPresenter drives.
 * Provider, ordering info and items arrive as JSON arguments, are decoded in onCreateView and
 * passed to the presenter. Button taps, swipes and switches are forwarded to the presenter, and
 * the presenter calls back into the show and hide methods here to update the UI. EventBus events
 * are also forwarded to the presenter, but only between onStart and onStop, while the fragment is
 * registered. The presenter is created in onCreateView and released in onDestroyView, so every
 * presenter!! call relies on happening inside that window.
 */
package app.checkout

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import app.dialogs.DialogHelper
import app.dialogs.hide
import app.dialogs.setVisible
import app.dialogs.show
import events.AppOpenedEvent
import events.GooglePlayEvent
import events.HppPurchaseEvent
import events.MobilePay2Event
import events.NavigateToOrdersEvent
import events.OrderingInfoUpdatedEvent
import events.ProfileUpdatedEvent
import events.RedirectPaymentCompletedEvent
import events.SwishCompletedEvent
import events.ThreeDsRedirectEvent
import app.prefs.AppPrefs
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.ConfirmOrderBinding
import app.ui.review.PurchaseAnimationView
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.InfoText
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.OrderItem
import club.calravo.android.model.OrderingInfo
import club.calravo.android.model.PaymentMethod
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The screen has a single-order layout and a multi-order layout, and only one is visible at a
 * time. Price, credits and info-text updates are written to both, so switching between them never
 * shows stale values.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
class ConfirmOrderFragment : HomeFragment(), PaymentView {

    /**
     * Non-null only from onCreateView until onDestroyView. isBindingNull reads this field so that
     * dialog and animation callbacks can tell whether the view is already gone.
     */
    private var _binding: ConfirmOrderBinding? = null
    /**
     * Throws if read outside that window. Any callback that may arrive late must check
     * isBindingNull first.
     */
    private val binding get() = _binding!!
    /**
     * Added to the activity's decor root rather than to this fragment's layout, so the loading and
     * confirmation animation covers the whole window.
     */
    private lateinit var purchaseAnimation: PurchaseAnimationView
    /**
     * Kept across recreation through onSaveInstanceState. While it is true, swiping to page 0 does
     * not submit the payment.
     */
    private var confirmed = false
    /**
     * Null before onCreateView and after onDestroyView.
     */
    private var presenter: PaymentPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ConfirmOrderBinding.inflate(inflater, container, false)
        // The argument keys and JSON formats must match what Factory.newInstance writes.
        val provider = Backend.gson.fromJson<DetailedProvider>(requireArguments().getString("provider"), DetailedProvider::class.java)
        val info = Backend.gson.fromJson<OrderingInfo>(requireArguments().getString("info"), OrderingInfo::class.java)
        // A TypeToken is needed because List<OrderItem> loses its element type at runtime, and
        // Gson would not know to build OrderItem objects without it.
        val items = Backend.gson.fromJson<List<OrderItem>>(requireArguments().getString("items"), object : TypeToken<List<OrderItem>>() {}.type)
        presenter = PaymentPresenter(requireActivity(), this, provider, items, info)
        // Runs on every view creation, right after a new presenter is built and before the layout
        // is returned.
        presenter!!.restartListening()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.root.setNavigationIcon(R.drawable.ic_arrow_backward)
        binding.toolbar.root.setNavigationOnClickListener { popBackStack() }
        binding.singleOrderTitleText.text = StringResources.getString(R.string.fragment_confirm_order_title)
        binding.singleOrderAddButton.text = StringResources.getString(R.string.fragment_confirm_order_button_add)
        binding.multiOrderEditButton.text = StringResources.getString(R.string.fragment_confirm_order_button_edit)
        binding.multiOrderDisclaimerText.text = StringResources.getString(R.string.fragment_confirm_order_multiorder_disclaimer)

        // The flag is read only when the key is present, so a first creation keeps the default of
        // false.
        savedInstanceState?.let {
            if (it.containsKey("confirmed")) {
                confirmed = it.getBoolean("confirmed")
            }
        }

        // setup viewpager
        binding.confirmOrderViewpager.adapter = ConfirmPagerAdapter(requireActivity())
        // Keeps up to two pages on each side of the current one alive, so the swipe pages are not
        // rebuilt while the user drags.
        binding.confirmOrderViewpager.offscreenPageLimit = 2
        // Page 1 is the resting position. Swiping toward page 0 confirms the order, and
        // hideProgress moves the pager back to page 1.
        binding.confirmOrderViewpager.currentItem = 1
        binding.confirmOrderViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageSelected(position: Int) {
                // swiping to the first page submits the payment
                if (position == 0 && !confirmed) {
                    presenter!!.submitPayment()
                }
            }
        })
        binding.confirmOrderContinueButton.text = StringResources.getString(R.string.common_continue)
        binding.confirmOrderContinueButton.setOnClickListener {
            presenter!!.payWithSelectedMethod()
        }
        // The Google Pay button is found by id instead of through a binding field. setPayEnabled
        // uses the same lookup.
        binding.root.findViewById<View>(R.id.googlePayButton).setOnClickListener {
            presenter!!.startGooglePay()
        }
        binding.mobilePayButton.setOnClickListener {
            presenter!!.retryPayment()
        }
        // Finnish and Swedish get their own MobilePay artwork. Every other language falls back to
        // the English image.
        binding.mobilePayButton.setImageResource(when (AppPrefs.getLanguage()) {
            "fi" -> R.drawable.ic_mobilepay_fi
            "sv" -> R.drawable.ic_mobilepay_sv
            else -> R.drawable.ic_mobilepay_en
        })
        binding.paymentLayout.setOnClickListener {
            presenter!!.showPaymentMethods()
            hide(binding.paymentTooltip)
        }
        // The text is looked up by key. If the lookup returns an empty string, the tooltip is
        // hidden, whatever the preference says.
        var tooltipText = "offer.confirm.paymentMethod.tooltipGoogle"
        tooltipText = StringResources.getStringByKey(tooltipText)
        binding.paymentTooltipText.text = tooltipText
        // The preference is set as soon as the tooltip is shown, so later visits hide it for as
        // long as the preference stays set.
        if (!AppPrefs.getPaymentTooltip() && tooltipText.isNotEmpty()) {
            show(binding.paymentTooltip)
            AppPrefs.setPaymentTooltip(true)
        } else {
            hide(binding.paymentTooltip)
        }
        binding.paymentTooltip.setOnClickListener {
            hide(binding.paymentTooltip)
        }
        binding.singleOrderRemainingCreditsText.text = StringResources.getString(R.string.fragment_confirm_order_pay_credits)
        // Android also calls this listener when setChecked changes the state in code. A
        // setCreditsVisible call that flips the switch therefore reaches setUseCredits too.
        binding.singleOrderRemainingCreditsSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter!!.setUseCredits(isChecked)
        }
        binding.multiOrderRemainingCreditsText.text = StringResources.getString(R.string.fragment_confirm_order_pay_credits)
        binding.multiOrderRemainingCreditsSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter!!.setUseCredits(isChecked)
        }
        binding.singleOrderDiscountText.text = StringResources.getString(R.string.fragment_confirm_order_after_discount)
        binding.multiOrderDiscountText.text = StringResources.getString(R.string.fragment_confirm_order_after_discount)
        // The single-order add button and the multi-order edit button both trigger the same
        // presenter call.
        binding.singleOrderAddButton.setOnClickListener { presenter!!.notifyOrderUpdated() }
        binding.multiOrderEditButton.setOnClickListener { presenter!!.notifyOrderUpdated() }

        // add animation view
        purchaseAnimation = PurchaseAnimationView(requireContext())
        // The view is added to the window root so it can draw over the toolbar and every other
        // part of the activity.
        val rootView = requireActivity().window.decorView.rootView as ViewGroup
        rootView.addView(purchaseAnimation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before the binding is cleared. Callbacks that still arrive
        // later are filtered by isBindingNull.
        presenter!!.detachView()
        presenter = null
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // Registering here and unregistering in onStop limits event delivery to the time the
        // fragment is started. A sticky MobilePay2Event posted while stopped is delivered on the
        // next registration.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including a return from an external payment app or browser.
        presenter!!.resumeOrder()
    }

    override fun onStop() {
        super.onStop()

        EventBus.getDefault().unregister(this)
        // Called after unregistering from EventBus, while the presenter still exists, because
        // onDestroyView has not run yet.
        presenter!!.removeListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag is written before calling super, so it becomes part of the saved state.
        outState.putBoolean("confirmed", confirmed)
        super.onSaveInstanceState(outState)
    }

    /**
     * Only the Google Pay button is affected. The swipe pager is enabled and disabled through
     * hideProgress and disablePayButton.
     */
    override fun setPayEnabled(enable: Boolean) {
        binding.root.findViewById<View>(R.id.googlePayButton).isEnabled = enable
    }

    @SuppressLint("SetTextI18n")
    override fun showCheckout(provider: DetailedProvider?, items: List<OrderItem>?, info: OrderingInfo?, paymentMethod: PaymentMethod?, hasUnknownFees: Boolean) {
        // If the fragment is detached or any required input is null, the method returns without
        // changing anything.
        if (activity == null) return
        if (provider == null) return
        if (info == null) return
        if (items == null) return

        // An empty item list shows the single layout but leaves its name, provider and amount
        // texts as they were.
        if (items.isEmpty()) {
            show(binding.singleOrderLayout)
            hide(binding.multiOrderLayout)
        }
        else if (items.size == 1) {
            val orderItem = items[0]
            val offerId = orderItem.offerId
            val quantity = orderItem.quantity
            // If the offer cannot be found, the method returns here, so info texts and prices are
            // not refreshed for this call.
            val offer = provider.getOfferWithId(offerId) ?: return
            show(binding.singleOrderLayout)
            hide(binding.multiOrderLayout)
            binding.singleOrderNameText.text = offer.name
            binding.singleOrderProviderText.text = provider.name
            if (quantity == 1)
                binding.singleOrderAmountText.text = StringResources.getString(R.string.fragment_confirm_order_portions_one)
            else
                binding.singleOrderAmountText.text = StringResources.format(StringResources.getString(R.string.fragment_confirm_order_portions_many), quantity)
            // The add button is offered only when the provider has more than one active offer.
            setVisible(binding.singleOrderAddButton, provider.activeOffersCount > 1)
        }
        else {
            hide(binding.singleOrderLayout)
            show(binding.multiOrderLayout)
            binding.multiOrderProviderText.text = provider.name
            // Old rows are cleared first, so repeated calls rebuild the list instead of adding
            // duplicate rows.
            binding.multiOrderList.removeAllViews()
            val layoutInflater = LayoutInflater.from(requireActivity())
            var total = 0
            for (orderItem in items) {
                val offer = provider.getOfferWithId(orderItem.offerId) ?: continue
                @SuppressLint("InflateParams") val v = layoutInflater.inflate(R.layout.list_item_multiple_order, null)
                val nameText = v.findViewById<TextView>(R.id.name)
                val priceText = v.findViewById<TextView>(R.id.price)
                nameText.text = orderItem.quantity.toString() + " x " +  offer.name
                // Each row's price is quantity times unit price. For example, 3 items at 250 give
                // 750 on the row and add 750 to the running total.
                val itemTotal = orderItem.quantity * orderItem.unitPrice
                total += itemTotal
                priceText.text = info.currency.getCurrencyString(itemTotal)
                binding.multiOrderList.addView(v)
            }
            val totalText = binding.multiOrderTotalText
            totalText.text = StringResources.getString(R.string.fragment_append_order_total)
            val totalPriceText = binding.multiOrderTotalPriceText
            // This sum of the rows is overwritten by the price block below, which shows
            // info.totalPrice or priceWithoutDiscount plus any fee instead.
            totalPriceText.text = info.currency.getCurrencyString(total)
        }

        showInfoTexts(info.infoTexts, hasUnknownFees)

        // show discount info when found
        if (info.priceWithoutDiscount == null || info.priceWithoutDiscount == info.totalPrice) {
            hide(binding.singleOrderDiscountLayout)
            hide(binding.multiOrderDiscountLayout)

            var total = info.totalPrice
            // The fee of the selected method is added to the shown total. For example, totalPrice
            // 1000 and fee 50 display as 1050.
            if (paymentMethod?.fee != null) total += paymentMethod.fee
            binding.singleOrderPriceText.text = info.currency.getCurrencyString(total)
            binding.multiOrderTotalPriceText.text = info.currency.getCurrencyString(total)
        }
        else {
            show(binding.singleOrderDiscountLayout)
            show(binding.multiOrderDiscountLayout)

            // The flag is combined with OR so that any existing paint flags are kept while the
            // struck-through original price is drawn.
            binding.singleOrderPriceText.paintFlags = binding.singleOrderPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.multiOrderTotalPriceText.paintFlags = binding.multiOrderTotalPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            binding.singleOrderPriceText.setTextColor(ResourcesCompat.getColor(resources, R.color.textGrey, null))
            binding.multiOrderTotalPriceText.setTextColor(ResourcesCompat.getColor(resources, R.color.textGrey, null))

            // Both prices include the fee. For example, priceWithoutDiscount 1200, totalPrice 900
            // and fee 50 show 1250 struck through and 950 as the discounted price.
            var total = info.priceWithoutDiscount
            var totalDiscounted = info.totalPrice
            if (paymentMethod != null && paymentMethod.fee != null) {
                total += paymentMethod.fee
                totalDiscounted += paymentMethod.fee
            }
            binding.singleOrderPriceText.text = info.currency.getCurrencyString(total)
            binding.multiOrderTotalPriceText.text = info.currency.getCurrencyString(total)

            binding.singleOrderDiscountPriceText.text = info.currency.getCurrencyString(totalDiscounted)
            binding.multiOrderDiscountPriceText.text = info.currency.getCurrencyString(totalDiscounted)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showPaymentMethod(paymentMethod: PaymentMethod?, currency: Currency) {
        // Without a method, the disabled layout replaces every pay control and the pager is
        // disabled.
        if (paymentMethod == null) {
            binding.paymentText.text = StringResources.getString(R.string.fragment_confirm_order_payment_method)
            show(binding.confirmDisabledLayout)
            hide(binding.confirmOrderViewpager)
            hide(binding.confirmOrderContinueButton)
            hide(binding.googlePayButtonContainer)
            hide(binding.mobilePayButton)
            hide(binding.paymentIcon)
            disablePayButton()
            return
        }

        // When an Adyen issuer is chosen, the text reads method name / issuer name, followed by
        // the fee in brackets when getFeeString returns one.
        if (paymentMethod.selectedAdyenIssuer == null) {
            binding.paymentText.text = paymentMethod.getNameTextWithFee(currency)
        } else {
            val feeString = paymentMethod.getFeeString(currency)
            if (feeString != null) binding.paymentText.text = paymentMethod.name + " / " + paymentMethod.selectedAdyenIssuer?.name + " (" + feeString + ")"
            else binding.paymentText.text = paymentMethod.name + " / " + paymentMethod.selectedAdyenIssuer?.name
        }
        show(binding.paymentLayout)
        show(binding.paymentIcon)
        binding.paymentIcon.setImageResource(paymentMethod.iconResource)
        hide(binding.confirmDisabledLayout)
        // The checks run in order and the first matching flag wins. Cards and credits use the
        // swipe pager, HPP, Swish and Adyen Checkout use the Continue button, and Google Pay and
        // MobilePay2 use their own buttons.
        if (paymentMethod.isPaymentCard || paymentMethod.isResQCredits) {
            show(binding.confirmOrderViewpager)
            hide(binding.confirmOrderContinueButton)
            hide(binding.googlePayButtonContainer)
            hide(binding.mobilePayButton)
            hideProgress()
        } else if (paymentMethod.isAdyenHPP || paymentMethod.isNativeSwish || paymentMethod.isAdyenCheckout) {
            hide(binding.confirmOrderViewpager)
            show(binding.confirmOrderContinueButton)
            hide(binding.googlePayButtonContainer)
            hide(binding.mobilePayButton)
            disablePayButton()
        } else if (paymentMethod.isGooglePay) {
            hide(binding.confirmOrderViewpager)
            hide(binding.confirmOrderContinueButton)
            show(binding.googlePayButtonContainer)
            hide(binding.mobilePayButton)
            disablePayButton()
        } else if (paymentMethod.isMobilePay2) {
            hide(binding.confirmOrderViewpager)
            hide(binding.confirmOrderContinueButton)
            hide(binding.googlePayButtonContainer)
            show(binding.mobilePayButton)
            disablePayButton()
        } else if (paymentMethod.isNone) {
            // For a method of type none, the pager is used but the payment row is hidden, so the
            // user cannot open the method picker from it.
            show(binding.confirmOrderViewpager)
            hide(binding.paymentLayout)
            hide(binding.confirmOrderContinueButton)
            hide(binding.googlePayButtonContainer)
            hide(binding.mobilePayButton)
            hideProgress()
        } else {
            // Any type not covered by the flags above ends in an exception.
            throw Exception("Unknown payment method set: " + paymentMethod.type)
        }
    }

    override fun hideProgress() {
        // Moving back to page 1 puts the pager at its resting position, so the user can swipe
        // again after a failure or a method change.
        binding.confirmOrderViewpager.currentItem = 1
        binding.confirmOrderViewpager.setEnabled(true)
    }

    override fun disablePayButton() {
        // Only the pager is disabled here. The Continue, Google Pay and MobilePay buttons keep
        // their own enabled state.
        binding.confirmOrderViewpager.setEnabled(false)
    }

    override fun dismissLoading() {
        purchaseAnimation.hideLoading()
    }

    override fun showInfoTexts(infoTexts: List<InfoText>?, hasUnknownFees: Boolean) {
        addInfoTexts(binding.singleOrderInfoLayout, infoTexts, hasUnknownFees)
        addInfoTexts(binding.multiOrderInfoLayout, infoTexts, hasUnknownFees)
    }

    private fun addInfoTexts(layout: LinearLayout, infoTexts: List<InfoText>?, hasUnknownFees: Boolean) {
        layout.removeAllViews()
        val layoutInflater = LayoutInflater.from(requireContext())
        if (infoTexts != null) {
            for (info in infoTexts) {
                // Texts marked credits-only are skipped unless hasUnknownFees is true.
                if (info.isForCreditsOnly && !hasUnknownFees) continue
                @SuppressLint("InflateParams")
                val view = layoutInflater.inflate(if (info.isHighlighted) R.layout.ordering_info_item_highlight else R.layout.ordering_info_item, null)
                val text = view.findViewById<TextView>(R.id.text)
                text.text = info.text
                // The same yellow tint is applied to every item, highlighted or not.
                text.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.accentYellow)
                layout.addView(view)
            }
        }
    }

    override fun showOfferUnitsReduced(offerName: String, newCount: Int) {
        DialogHelper.showSoldOutDialog(context, offerName, newCount)
    }

    override fun showTimeout() {
        AlertDialog.Builder(requireContext())
                .setTitle(StringResources.getString(R.string.error))
                .setMessage(StringResources.getString(R.string.fragment_confirm_order_error_timeout))
                .setPositiveButton(StringResources.getString(R.string.fragment_confirm_order_button_orders)) { _, _ -> EventBus.getDefault().post(NavigateToOrdersEvent()) }
                .setNegativeButton(StringResources.getString(R.string.common_continue), null)
                .show()
    }

    override fun setCreditsVisible(visible: Boolean, isPaying: Boolean) {
        setVisible(binding.singleOrderRemainingCreditsLayout, visible)
        // Both switches are set to the same state, so the single and multi layouts always agree.
        binding.singleOrderRemainingCreditsSwitch.setChecked(isPaying)
        setVisible(binding.multiOrderRemainingCreditsLayout, visible)
        binding.multiOrderRemainingCreditsSwitch.setChecked(isPaying)
    }

    override fun showLoading() {
        purchaseAnimation.setLoading(StringResources.getString(R.string.fragment_confirm_order_confirming))
    }

    /**
     * The presenter hears about the confirmed order only after the animation ends, and not at all
     * if the view has been destroyed by then.
     */
    override fun showConfirmation(order: OrderConfirmation?) {
        purchaseAnimation.setPurchaseAnimationListener(object : PurchaseAnimationView.PurchaseAnimationListener {
            override fun onAnimationFinished() {
                if (isBindingNull) return
                presenter!!.onOrderConfirmed(order)
            }
        })
        purchaseAnimation.setComplete(StringResources.getString(R.string.fragment_confirm_order_text_confirmed))
    }

    override fun showCreditsInfo() {
        // The dialog cannot be cancelled by back press or outside tap. It closes only through its
        // button, which cancels the pending payment.
        AlertDialog.Builder(requireContext())
                .setMessage(StringResources.getStringByKey("offer.reservedOrderWarning.completeOrCancel"))
                .setPositiveButton(StringResources.getStringByKey("offer.reservedOrderWarning.button.cancelOrder")) { _, _ -> presenter!!.cancelPayment("payment incomplete") }
                .setCancelable(false)
                .show()
    }

    override fun showPaymentMethods(methods: List<PaymentMethod>, currency: Currency) {
        val builder = AlertDialog.Builder(requireActivity())
        val adapter = PaymentMethodAdapter(requireActivity(), ArrayList(methods), currency)
        // The index refers to the original methods list, which has the same order as the copy
        // given to the adapter. A tap after the view is destroyed is ignored.
        builder.setAdapter(adapter) { dialog, i ->
            if (isBindingNull) return@setAdapter
            presenter!!.selectPaymentMethod(methods[i])
            dialog.dismiss()
        }
        builder.setNegativeButton(StringResources.getString(R.string.cancel), null)
        builder.setTitle(StringResources.getString(R.string.fragment_confirm_order_payment_method))
        builder.show()
    }

    override fun showIssuerPicker(method: PaymentMethod) {
        val builder = AlertDialog.Builder(requireActivity())
        // Assumes the presenter asks for an issuer picker only when the method has a non-null
        // issuer list without null entries.
        val adapter = IssuerListAdapter(requireActivity(), ArrayList(method.issuers!!))
        builder.setAdapter(adapter) { dialog, i ->
            presenter!!.selectIssuer(method, method.issuers!![i]!!)
            dialog.dismiss()
        }
        builder.setNegativeButton(StringResources.getString(R.string.cancel), null)
        builder.setTitle(StringResources.getString(R.string.fragment_confirm_order_payment_issuer))
        builder.show()
    }

    private val isBindingNull: Boolean
        get() = _binding == null

    @Subscribe
    fun onAppOpenedWithoutDeeplink(event: AppOpenedEvent) {
        // Subscribers without a thread mode run on the poster's thread, which is greenrobot
        // EventBus's POSTING default.
        presenter!!.checkPendingPayment()
    }

    @Subscribe
    fun onSwishCompleted(event: SwishCompletedEvent) {
        presenter!!.clearPendingRequests()
    }

    /**
     * Sticky, so a result posted while the fragment was stopped is still handled once it registers
     * again. The event is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMobilePay2Event(event: MobilePay2Event) {
        presenter!!.handleAdyenEvent(event)
        // The sticky copy is removed after handling, so the next registration does not deliver the
        // same result again.
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe
    fun onGooglePlayEvent(event: GooglePlayEvent) {
        presenter!!.payWithGooglePay(event)
    }

    @Subscribe
    fun onRedirectPaymentCompleted(event: RedirectPaymentCompletedEvent) {
        presenter!!.handleRedirectResult(event.uri)
    }

    @Subscribe
    fun onHPPPurchaseCompleted(event: HppPurchaseEvent) {
        presenter!!.handleRedirect(event.uri)
    }

    @Subscribe
    fun on3DSRedirectCompleted(event: ThreeDsRedirectEvent) {
        presenter!!.submitAdditionalData(event.details, event.data)
    }

    @Subscribe
    fun onProfileUpdatedEvent(event: ProfileUpdatedEvent) {
        // Profile events without a profile are ignored.
        if (event.profile == null) return
        presenter!!.onProfileLoaded(event.profile)
    }

    @Subscribe
    fun onOrderingInfoUpdatedEvent(event: OrderingInfoUpdatedEvent) {
        // Lets another screen push edited items and ordering info into the running presenter.
        presenter!!.updateOrder(event.items, event.info)
    }

    companion object Factory {
        /**
         * The three objects are stored as JSON strings under the keys that onCreateView reads
         * back, which lets them survive fragment recreation through the arguments Bundle.
         */
        fun newInstance(provider: DetailedProvider, info: OrderingInfo, items: List<OrderItem>): ConfirmOrderFragment {
            val fragment = ConfirmOrderFragment()
            val args = Bundle()
            args.putString("provider", Backend.gson.toJson(provider))
            args.putString("info", Backend.gson.toJson(info))
            args.putString("items", Backend.gson.toJson(items))
            fragment.arguments = args
            return fragment
        }
    }
}
