/*
 * Shows one order's receipt screen: its items, totals, payment methods, pickup state, refund
 * banner, review or problem report, provider details and a map. onCreateView rebuilds the Order
 * from JSON arguments, or keeps an offer id, and creates an OrderDetailPresenter. onResume asks
 * the presenter to initialize, and the presenter calls back through the OrderDetailView methods
 * such as displayOrder, showReviewForm and onReviewSubmitted. Clicks and menu items go to the
 * presenter, and order updates arrive over EventBus only between onStart and onStop. Two overlays
 * are attached to the activity window in onViewCreated and removed in onDestroyView, where the
 * presenter and binding are also released.
 */
package app.orders

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import androidx.core.content.ContextCompat
import app.dialogs.DialogHelper
import app.dialogs.hide
import app.dialogs.setVisible
import app.dialogs.show
import app.prefs.StringResources.format
import app.prefs.StringResources.getStringByKey
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.OrderDetailsBinding
import app.ui.review.MessageOverlay
import app.ui.review.PublishAnimationView
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Order
import club.calravo.android.model.OrderedItem
import club.calravo.android.model.Tags
import club.calravo.android.model.TransactionItem
import club.calravo.android.model.post.ReviewBody
import club.calravo.android.ui.components.PriceCircle
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import com.google.android.gms.maps.model.MapStyleOptions
import events.OrdersUpdatedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view and as the map-ready callback for the child SupportMapFragment.
 */
class OrderDetailsFragment : HomeFragment(), OrderDetailView, OnMapReadyCallback {
  /**
   * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
   * exists.
   */
  private var _binding: OrderDetailsBinding? = null
  /**
   * requireNotNull throws IllegalArgumentException if this is read outside the view's lifetime.
   */
  private val binding: OrderDetailsBinding
    get() = requireNotNull(_binding)

  /**
   * Holds the review dialog from showReviewForm, so that hideLoading and the dialog's own
   * onDismiss can close it.
   */
  private var dialog: AlertDialog? = null
  /**
   * Attached to the activity's root view, not to this fragment's layout, so onDestroyView must
   * remove it by hand.
   */
  private var messageOverlay: MessageOverlay? = null
  private var publishPromptView: PublishAnimationView? = null
  /**
   * Stays null when onCreateView pops back for lack of arguments. Every safe-call use below then
   * does nothing.
   */
  private var _presenter: OrderDetailPresenter? = null
  private val presenter: OrderDetailPresenter
    get() = requireNotNull(_presenter)

  /**
   * Lets callbacks that outlive the view, like the publish prompt listener, check whether the view
   * is gone before they touch the presenter.
   */
  val isBindingNull: Boolean
    get() = _binding == null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = OrderDetailsBinding.inflate(inflater, container, false)

    var order: Order? = null
    var offerId: Int? = null

    if (arguments != null) {
      val orderJson = arguments!!.getString(ARG_ORDER)
      // Bundle.getInt returns 0 for a missing key, so offerId is never null once arguments exist.
      // A fragment built for an order therefore carries offerId 0.
      offerId = arguments!!.getInt(ARG_OFFER_ID)

      // Uses the same Backend Gson that the factory methods use to write the JSON, so both sides
      // share one mapping.
      val gson = Backend.createGson()
      try {
        // With no ARG_ORDER string, as in newInstanceForOffer, Gson returns null here. Malformed
        // JSON throws, the error is only printed, and order stays null.
        order = gson.fromJson(orderJson, Order::class.java)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    // Since offerId is non-null whenever arguments exist, this branch is reached only when no
    // arguments were set at all.
    if (order == null && offerId == null) {
      popBackStack()
      return binding.root
    }

    // The presenter receives both values. For an offer-based fragment, order is null and offerId
    // holds the id.
    _presenter = OrderDetailPresenter(this, order, offerId)

    return binding.root
  }

  /**
   * detachView must run before _presenter is cleared. The pop-back path in onCreateView leaves no
   * presenter.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    // Removing the overlays is needed because they live in the activity's decor view. Without it
    // they would stay over the next screen, and every new onViewCreated would stack another pair.
    _presenter?.detachView()
    _presenter = null
    _binding = null
    (messageOverlay?.parent as? ViewGroup)?.removeView(messageOverlay)
    messageOverlay = null
    (publishPromptView?.parent as? ViewGroup)?.removeView(publishPromptView)
    publishPromptView = null
  }

  @Subscribe
  fun onOrdersUpdatedEvent(event: OrdersUpdatedEvent) {
    // Uses a safe call because events can arrive after a pop-back in onCreateView that left no
    // presenter.
    _presenter?.refreshOrder(event.orders)
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, not only the first, so the presenter can reload the order each time
    // the screen comes back.
    _presenter?.initialize()
  }

  override fun onStart() {
    super.onStart()
    // Registering in onStart and unregistering in onStop keeps the subscriber limited to the
    // visible period. Each register needs its matching unregister.
    EventBus.getDefault().register(this)
  }

  override fun onStop() {
    super.onStop()
    EventBus.getDefault().unregister(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.toolbar.root.setNavigationIcon(R.drawable.ic_arrow_backward)
    binding.toolbar.root.setNavigationOnClickListener { popBackStack() }
    binding.toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_order_details_title)
    // Only the share item is handled. Returning false for any other id lets the menu event go on
    // to other handlers.
    binding.toolbar.root.inflateMenu(R.menu.menu_order_details)
    binding.toolbar.root.setOnMenuItemClickListener({ menuItem ->
      if (menuItem.itemId == R.id.share) {
        presenter.trackOrder()
        true
      } else {
        false
      }
    })

    // Kept invisible but still laid out until displayOrder fills it and shows it, so empty fields
    // never flash on screen.
    binding.mainLayout.visibility = View.INVISIBLE

    binding.callButton.text = getStringByKey("providerCard.menu.call")

    binding.directionsButton.text = StringResources.getString(R.string.fragment_order_details_directions)
    val mapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
    // The map is loaded asynchronously, and onMapReady passes it to the presenter when it arrives.
    mapFragment.getMapAsync(this)
    binding.directionsButton.setOnClickListener { presenter.openDirections() }

    binding.editReviewText.text = StringResources.getString(R.string.edit)
    binding.reviewTitle.text = StringResources.getString(R.string.review_title)
    binding.goodText.text = StringResources.getString(R.string.review_rating_good)
    binding.okText.text = StringResources.getString(R.string.review_rating_ok)
    binding.badText.text = StringResources.getString(R.string.review_rating_bad)
    binding.problemText.text = StringResources.getString(R.string.fragment_order_details_problem_button)

    // These rating strings are the same values displayOrder checks on an existing review to pick
    // its emoji.
    binding.goodButton.setOnClickListener { presenter.submitRating("good") }
    binding.okButton.setOnClickListener { presenter.submitRating("okay") }
    binding.badButton.setOnClickListener { presenter.submitRating("bad") }

    binding.problemLayout.setOnClickListener { presenter.openReceipt() }

    binding.markAsPickedUpButton.setOnClickListener({
      // Marking as picked up cannot be undone, so it needs a confirmation. Cancel just closes the
      // dialog, and only the positive button reaches the presenter.
      AppCompatAlertDialog.Builder(requireActivity())
        .setTitle(getStringByKey("orderDetails.markPickedUp.confirm.title"))
        .setMessage(getStringByKey("warning.actionCannotBeUndone"))
        .setPositiveButton(getStringByKey("orderDetails.markPickedUp.confirm.action")) { _, _ -> presenter.markOrderFetched() }
        .setNegativeButton(StringResources.getString(R.string.cancel)) { _, _ -> }
        .show()
    })

    // Both overlays go on the activity's root view so they can cover the whole window, toolbar
    // included, and not only this fragment's area.
    messageOverlay = MessageOverlay(requireContext())
    (requireActivity().window.decorView.rootView as ViewGroup).addView(messageOverlay)

    publishPromptView = PublishAnimationView(requireContext())
    (requireActivity().window.decorView.rootView as ViewGroup).addView(publishPromptView)
  }

  /**
   * Rebuilds every section from scratch on each call. Lists are cleared and each view's visibility
   * is set explicitly, so a repeated call after an OrdersUpdatedEvent leaves no stale state.
   */
  override fun displayOrder(order: Order, orderName: String?, daysToReview: Int) {
    show(binding.mainLayout)
    hide(binding.problemReceivedLayout)
    binding.nameText.text = orderName
    binding.dateText.text = order.formattedDateTime

    binding.itemsList.removeAllViews()

    val layoutInflater = LayoutInflater.from(context)
    val currency = order.provider.country?.currency

    // sortedWith is a stable sort, so non-refunded items keep their relative order, and so do
    // refunded ones.
    val sortedOrderItems = order.orderItems.sortedWith(RefundComparator())
    for (i in sortedOrderItems.indices) {
      val orderItem = sortedOrderItems[i]
      val itemView = layoutInflater.inflate(R.layout.list_item_receipt, null)
      val dividerView = itemView.findViewById<View>(R.id.divider)
      val nameText = itemView.findViewById<TextView>(R.id.name)
      val quantityText = itemView.findViewById<TextView>(R.id.quantity)
      val priceCircle = itemView.findViewById<View>(R.id.price) as PriceCircle

      // A divider goes above each row except the first, so the rows are separated without a line
      // at the top.
      setVisible(dividerView, i > 0)

      nameText.text = orderItem.offer.name

      if (orderItem.isRefunded) {
        nameText.setTextColor(ContextCompat.getColor(requireContext(), R.color.textGrey))
        // This assignment replaces every existing paint flag with strike-through alone.
        nameText.paintFlags = (Paint.STRIKE_THRU_TEXT_FLAG)

        quantityText.setTextColor(ContextCompat.getColor(requireContext(), R.color.textGrey))
      }

      quantityText.text = orderItem.quantity.toString() + " x"

      priceCircle.setAmount(orderItem.unitPrice, currency)
      priceCircle.setColor(if (orderItem.isRefunded) R.color.textGrey else R.color.colorAccent)

      itemView.setOnClickListener { _: View? -> presenter.openOrderedItem(orderItem) }

      binding.itemsList.addView(itemView)
    }

    // A total is shown only for two or more items. A single item's price is already visible in its
    // row.
    if (sortedOrderItems.size > 1) {
      show(binding.totalPriceLayout)

      // If the provider has no country or currency, the prices become empty strings.
      val price = currency?.getCurrencyString(order.price) ?: ""

      // Example: an order with a partial refund shows the remaining amount as the total, then the
      // original amount struck through in parentheses.
      if (order.isPartiallyRefunded) {
        val priceAfterRefunds = currency?.getCurrencyString(order.priceAfterRefunds) ?: ""

        show(binding.totalPriceText)
        binding.totalPriceText.text = format(getStringByKey("orderDetails.totalPrice"), priceAfterRefunds)

        show(binding.originalPriceText)
        binding.originalPriceText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        binding.originalPriceText.text = "(" + price + ")"
      } else {
        show(binding.totalPriceText)
        binding.totalPriceText.text = format(getStringByKey("orderDetails.totalPrice"), price)

        hide(binding.originalPriceText)
      }
    } else {
      hide(binding.totalPriceLayout)
    }

    show(binding.transactionLayout)
    binding.transactionTitle.text = getStringByKey("orderDetails.paymentMethod.plural")

    val transactions = ArrayList<TransactionItem>()

    // Refund transactions are left out, so only payments count toward the title and the list.
    for (transaction in order.transactions) {
      if (!transaction.isRefund) {
        transactions.add(transaction)
      }
    }

    var hasPaymentAndCredits = false
    // True only when there are at least two payments and at least one of them is paid with
    // credits.
    if (transactions.size >= 2) {
      for (payment in transactions) {
        if (payment.isCreditsPayment) {
          hasPaymentAndCredits = true
          break
        }
      }
    }

    // No payments hides the whole section. One payment hides the title. Several payments show the
    // plural title only for a mix that includes credits.
    when (transactions.size) {
      0 -> {
        hide(binding.transactionLayout)
      }
      1 -> {
        hide(binding.transactionTitle)
      }
      else -> {
        setVisible(binding.transactionTitle, hasPaymentAndCredits)
      }
    }

    binding.transactionList.removeAllViews()
    for (transaction in transactions) {
      val transactionView = layoutInflater.inflate(R.layout.list_item_transaction, null)
      val iconImage = transactionView.findViewById<ImageView>(R.id.icon)
      val text = transactionView.findViewById<TextView>(R.id.text)

      iconImage.setImageResource(transaction.iconResource)

      // Uses the singular label when there is just one payment, or for a credit payment outside a
      // mix. Otherwise each row shows its name with its spend amount.
      if (transactions.size == 1 || transaction.type == "credit" && !hasPaymentAndCredits) {
        text.text = getStringByKey("orderDetails.paymentMethod.singular") + " " + transaction.name
      } else {
        // An empty string is used when the provider has no country or currency.
        text.text = transaction.name + " (" + (currency?.getCurrencyString(transaction.spend) ?: "") + ")"
      }

      // For a credits top-up, this replaces the text set above with the name, where "%@" is filled
      // with the deposit amount. It requires the provider to have a currency.
      if (transaction.isCreditsAddition) {
        text.text = transaction.name.replace("%@", currency!!.getCurrencyString(transaction.deposit))
      }

      binding.transactionList.addView(transactionView)
    }

    // The status checks run in order: cancelled, then past pickup or fetched, then before pickup,
    // then everything else.
    if (order.isCancelled) {
      hide(binding.pickupLayout)

      show(binding.refundLayout)

      binding.refundLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.warningRed))
      binding.refundText.setTextColor(ContextCompat.getColor(requireContext(), R.color.textLight))
      binding.refundText.text = StringResources.getString(R.string.fragment_order_details_canceled)

      hide(binding.markAsPickedUpButton)

      hide(binding.problemLayout)
      hide(binding.problemSeparator)
    } else if (order.isPastPickupTime || order.isFetched) {
      hide(binding.pickupLayout)
      hide(binding.pickupSeparator)

      hide(binding.problemLayout)
      hide(binding.problemSeparator)
    } else if (order.isBeforePickupTime) {
      show(binding.pickupLayout)

      binding.pickupText.text = format(
        StringResources.getString(R.string.fragment_order_details_pickup_between),
        order.formattedPickupStartTime, order.formattedPickupEndTime
      )

      hide(binding.pickupInfoText)

      hide(binding.markAsPickedUpButton)

      show(binding.problemLayout)
      show(binding.problemSeparator)
    } else {
      show(binding.pickupLayout)

      binding.pickupText.text = format(StringResources.getString(R.string.fragment_order_details_pickup), order.formattedPickupEndTime)

      // The mark-as-picked-up button appears only once at least one full hour has elapsed since the
      // order. Until then the pickup info text is shown instead.
      if (Period(order.timestamp, DateTime.now(), PeriodType.hours()).hours >= 1) {
        show(binding.markAsPickedUpButton)

        hide(binding.pickupInfoText)

        binding.markAsPickedUpButton.text = getStringByKey("orderDetails.pickedUpAlready")
      } else {
        hide(binding.markAsPickedUpButton)

        show(binding.pickupInfoText)

        binding.pickupInfoText.text = getStringByKey("orderDetails.pickupInfo")
      }

      show(binding.problemLayout)
      show(binding.problemSeparator)
    }

    // Runs after the status block, so a cancelled order that is also partly refunded ends up with
    // the yellow partial-refund banner instead of the red cancellation one.
    if (order.isPartiallyRefunded) {
      show(binding.refundLayout)

      binding.refundLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.accentYellow))
      binding.refundText.setTextColor(ContextCompat.getColor(requireContext(), R.color.textDefault))

      if (order.formattedRefundAmount != null) {
        binding.refundText.text = format(StringResources.getString(R.string.fragment_order_details_partially_refunded), order.formattedRefundAmount!!)
      } else {
        binding.refundText.text = format(StringResources.getString(R.string.fragment_order_details_partially_refunded), "")
      }
    } else if (!order.isCancelled) {
      hide(binding.refundLayout)
    }

    binding.providerText.text = order.provider.name
    binding.addressText.text = order.provider.address

    when {
      order.isCancelled -> {
        hide(binding.reviewSeparator)
        hide(binding.reviewLayout)
        hide(binding.reviewedLayout)
      }
      // With no review yet, the rating buttons appear only while the review period set by
      // daysToReview is open.
      order.review == null -> {
        if (order.isWithinReviewPeriod(daysToReview)) {
          show(binding.reviewSeparator)
          show(binding.reviewLayout)
          hide(binding.reviewedLayout)
        } else {
          hide(binding.reviewSeparator)
          hide(binding.reviewLayout)
          hide(binding.reviewedLayout)
        }
      }
      // isReview separates a real review from a problem report. The problem report is handled by
      // the else branch.
      order.review!!.isReview -> {
        show(binding.reviewSeparator)
        show(binding.reviewedLayout)
        hide(binding.reviewLayout)

        when (order.review!!.rating) {
          "okay" -> binding.reviewedIcon.setImageResource(R.drawable.ic_review_emoji_okay)
          "good" -> binding.reviewedIcon.setImageResource(R.drawable.ic_review_emoji_good)
          "bad" -> binding.reviewedIcon.setImageResource(R.drawable.ic_review_emoji_bad)
          else -> binding.reviewedIcon.setImageResource(R.drawable.ic_issue)
        }

        // A blank text means only a rating was given, so the title changes and no quote is shown.
        if (order.review!!.text.isNullOrBlank()) {
          binding.reviewedText.text = null
          binding.reviewedTitle.text = StringResources.getString(R.string.fragment_order_details_rating_title)
        } else {
          binding.reviewedText.text = "\"" + order.review!!.text + "\""
          binding.reviewedTitle.text = StringResources.getString(R.string.fragment_order_details_review_title)
        }

        if (order.isWithinReviewPeriod(daysToReview)) {
          show(binding.editReviewText)
          binding.reviewedLayout.setOnClickListener { presenter.editReview() }
        } else {
          hide(binding.editReviewText)
          // Clearing the listener stops the click that was set up during an earlier call, while
          // the review period was still open.
          binding.reviewedLayout.setOnClickListener(null)
        }
      }
      else -> {
        hide(binding.reviewSeparator)
        hide(binding.reviewLayout)
        hide(binding.reviewedLayout)

        show(binding.problemSeparator)
        hide(binding.problemLayout)

        show(binding.problemReceivedLayout)
        binding.problemReceivedText.text = StringResources.getString(R.string.fragment_order_details_problem_title)
        binding.problemReceivedDateText.text =
            format(
                StringResources.getString(R.string.fragment_order_details_problem_text),
                order.review!!.formattedDateTime
            )

        binding.problemReasonText.text = order.review!!.reasonText

        setVisible(binding.problemDescriptionText, !order.review!!.text.isNullOrEmpty())
        binding.problemDescriptionText.text = "\"" + order.review!!.text + "\""
      }
    }

    // The listener is set even when the button is hidden, and it only matters while the number is
    // non-empty.
    setVisible(binding.callButton, !order.provider.publicPhoneNumber.isNullOrEmpty())
    binding.callButton.setOnClickListener { dialPhone(order.provider.publicPhoneNumber) }
  }

  @SuppressLint("SetTextI18n")
  override fun showReviewForm(
    order: Order,
    rating: String,
    text: String?,
    reasons: List<String>?,
    publishable: Boolean?,
    isEditable: Boolean
  ) {
    // Kept in dialog so that hideLoading can close it, for example when the presenter reports a
    // message or a submitted review.
    dialog = DialogHelper.showReviewDialog(
      context,
      order.name, order.provider.name,
      null,
      rating,
      text,
      reasons,
      isEditable,
      publishable,
      object : DialogHelper.ReviewListener {
        override fun onSubmit(
          rating: String,
          text: String?,
          reason: List<String>,
          publishable: Boolean?,
          isEditable: Boolean
        ) {
          // Passes the order id together with the user's choices. The presenter then answers with
          // onReviewSubmitted or showMessage.
          presenter.submitReview(order.id, rating, text, reason, publishable, isEditable)
        }

        override fun onCancel() {
          // Cancelling the review form sends the user to the receipt, the same target as the
          // problem button.
          presenter.openReceipt()
        }

        override fun onDismiss() {
          dialog?.dismiss()
        }
      })
  }

  override fun showItemDetails(item: OrderedItem, tags: Tags?) {
    DialogHelper.showOrderItemDialog(context, item, tags)
  }

  override fun showMessage(text: String) {
    // Closes any open review dialog first, so the message overlay is not hidden behind it.
    hideLoading()

    if (messageOverlay != null) {
      messageOverlay!!.show(text)
    }
  }

  override fun showTracking(order: Order) {
    val text = format(StringResources.getString(R.string.provider_share_text_default), order.provider.name)
    // The share text is the default template filled with the provider's name.
    DialogHelper.showProviderShareDialog(this, order.provider.name, order.provider.id, text)
  }

  override fun hideLoading() {
    if (dialog != null) {
      dialog!!.dismiss()
      dialog = null
    }
  }

  /**
   * After a review is submitted, the publish prompt lets the user decide whether the review
   * becomes public. Either choice posts the same body with isPublishable set.
   */
  override fun onReviewSubmitted(body: ReviewBody) {
    hideLoading()

    if (publishPromptView != null) {
      publishPromptView!!.setListener(object : PublishAnimationView.PublishListener {
        override fun onSkip() {
          // The prompt can be answered after the view is destroyed. By then the presenter is null,
          // so reaching it would throw.
          if (isBindingNull) {
            return
          }
          body.isPublishable = false
          presenter.postReview(body)
        }

        override fun onPublish() {
          if (isBindingNull) {
            return
          }
          body.isPublishable = true
          presenter.postReview(body)
        }
      })
    }
    // The listener is attached before the prompt is shown, so the first tap already has a handler.
    if (publishPromptView != null) {
      publishPromptView!!.show()
    }
  }

  override fun onMapReady(googleMap: GoogleMap) {
    // The my-location layer is turned on only when fine or coarse location permission has been
    // granted. The map does not ask for permission itself.
    if ((ContextCompat.checkSelfPermission(
        requireActivity(),
        Manifest.permission.ACCESS_FINE_LOCATION
      ) == PackageManager.PERMISSION_GRANTED)
      || (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
          == PackageManager.PERMISSION_GRANTED)
    ) {
      googleMap.isMyLocationEnabled = true
    }

    try {
      val style = MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style)

      // setMapStyle returns false when the style JSON cannot be parsed. A missing raw resource
      // throws instead and is caught below.
      if (!googleMap.setMapStyle(style)) {
        Log.e("OrderDetailsFragment", "Style parsing failed.")
      }
    } catch (e: Resources.NotFoundException) {
      Log.e("OrderDetailsFragment", "Can't find map style.", e)
    }

    googleMap.uiSettings.isZoomControlsEnabled = false
    googleMap.uiSettings.isCompassEnabled = false
    googleMap.uiSettings.isMapToolbarEnabled = false

    // Called last, so the presenter receives a map that is already styled and configured.
    presenter.onMapReady(googleMap)
  }

  // Non-refunded items first
  private class RefundComparator : Comparator<OrderedItem> {
    override fun compare(o1: OrderedItem, o2: OrderedItem): Int {
      // compareValues orders false before true, and equal flags return 0.
      return compareValues(o1.isRefunded, o2.isRefunded)
    }
  }

  companion object Factory {
    private const val ARG_ORDER = "order"
    private const val ARG_OFFER_ID = "offerId"

    fun newInstanceForOrder(order: Order): OrderDetailsFragment {
      val fragment = OrderDetailsFragment()

      val args = Bundle()

      // If serialization throws, ARG_ORDER is never written. onCreateView then finds no order and
      // an offer id of 0.
      val gson = Backend.createGson()
      try {
        args.putString(ARG_ORDER, gson.toJson(order))
      } catch (ignored: Exception) {
      }

      fragment.arguments = args

      return fragment
    }

    /**
     * Stores only the offer id. The presenter is given a null order together with this id.
     */
    fun newInstanceForOffer(offerId: Int): OrderDetailsFragment {
      val fragment = OrderDetailsFragment()

      val args = Bundle()
      args.putInt(ARG_OFFER_ID, offerId)

      fragment.arguments = args

      return fragment
    }
  }
}
