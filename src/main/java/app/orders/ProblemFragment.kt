/*
 * Shows the screen for reporting a problem with an order and passes user input to a
 * ProblemPresenter, which answers through the ProblemView methods implemented here. A companion
 * factory stores either an Order or a ReviewableOrder as JSON in the arguments, together with a
 * from string. onCreateView parses them back and builds the presenter, onViewCreated wires the
 * reason tags, note field and buttons, and onResume asks the presenter to load, which fills the
 * item list. The binding and presenter exist only between onCreateView and onDestroyView, and the
 * b and p getters throw outside that window.
 */
package app.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.binding.ProblemFragmentBinding
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Order
import club.calravo.android.model.OrderedItem
import club.calravo.android.model.ReviewableOrder
import club.calravo.android.ui.components.TogglableTag
import app.dialogs.MapIcons
import app.dialogs.ViewAnimations
import app.dialogs.hide
import app.dialogs.show
import app.prefs.StringResources
import app.ui.HomeFragment

/**
 * [HomeFragment] where the user can report a problem with an order.
 */
class ProblemFragment : HomeFragment(), ProblemView {

    /**
     * Set in onCreateView and cleared in onDestroyView; b reads it with !!, so view callbacks must
     * not run after the view is destroyed.
     */
    private var binding: ProblemFragmentBinding? = null
    private val b get() = binding!!
    /**
     * Stays null when neither order argument parses, so the safe calls to load in onResume and to
     * detachView in onDestroyView do nothing.
     */
    private var presenter: ProblemPresenter? = null
    private val p get() = presenter!!

    override fun showThanks() {
        b.thanksLayout.show()
    }

    /**
     * The presenter sets busy before the backend call and clears it on success or failure; while
     * busy, the send button takes no clicks and its label is swapped for the busy indicator.
     */
    override fun setBusy(busy: Boolean) {
        if (busy) {
            b.sendButton.isClickable = false
            b.sendText.hide()
            b.busyIndicator.show()
        } else {
            b.sendButton.isClickable = true
            b.sendText.show()
            b.busyIndicator.hide()
        }
    }

    override fun shakeReasonTitle() {
        ViewAnimations.instance.bounceMedium(b.subTitleText)
    }

    /**
     * order takes priority over reviewableOrder for both the header texts and the item list; if
     * both are null nothing is changed.
     */
    override fun showOrder(order: Order?, reviewableOrder: ReviewableOrder?) {
        var orderItems: List<OrderedItem>? = null
        if (order != null) {
            orderItems = order.orderItems
            b.providerText.text = order.provider.name
            b.addressText.text = order.provider.address
        } else {
            if (reviewableOrder != null) {
                orderItems = reviewableOrder.orderItems
                b.providerText.text = reviewableOrder.providerName
                b.addressText.text = reviewableOrder.providerAddress
            }
        }
        orderItems ?: return
        // With a single item there is nothing to choose, so only the icon is shown; the
        // presenter's load already counts that item as selected, so submit's item check passes.
        val showCheckBox = orderItems.size > 1
        // load runs on every onResume, so old rows are cleared first or they would be appended
        // again.
        b.itemsList.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (orderItem in orderItems) {
            val view = inflater.inflate(R.layout.list_item_problem, null)
            val icon = view.findViewById<View>(R.id.icon)
            val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
            val text = view.findViewById<TextView>(R.id.text)
            // For example, quantity 2 and offer name Pizza gives "2 x Pizza".
            text.text = "${orderItem.quantity} x ${orderItem.offer.name}"
            if (showCheckBox) {
                icon.hide()
                checkbox.show()
                // Each toggle adds or removes this item's id in the presenter's selection.
                checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    p.setItemSelected(orderItem, isChecked)
                }
            } else {
                icon.show()
                checkbox.hide()
            }
            b.itemsList.addView(view)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ProblemFragmentBinding.inflate(inflater, container, false)
        var order: Order? = null
        var reviewableOrder: ReviewableOrder? = null
        var from: String
        arguments?.let {
            val orderJson = it.getString(ARG_ORDER)
            val reviewableOrderJson = it.getString(ARG_REVIEWABLE_ORDER)
            val gson = Backend.createGson()
            // A parse exception is swallowed and leaves the value null; since a factory stores
            // only one of the two keys, the other stays null too.
            try {
                order = gson.fromJson(orderJson, Order::class.java)
            } catch (_: Exception) {
            }
            try {
                reviewableOrder = gson.fromJson(reviewableOrderJson, ReviewableOrder::class.java)
            } catch (_: Exception) {
            }
        }
        // At least one order is needed; otherwise the screen leaves and no presenter is created.
        if (order == null && reviewableOrder == null) {
            popBackStack()
        } else {
            // Both factory methods always store from, which is what the !! relies on.
            from = arguments!!.getString(ARG_FROM)!!
            presenter = ProblemPresenter(this, order, reviewableOrder, from)
        }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
        presenter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        presenter?.load()
    }

    override fun onStop() {
        super.onStop()
        postEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b.toolbar.root.setNavigationIcon(R.drawable.ic_arrow_backward)
        b.toolbar.root
            .setNavigationOnClickListener {
                popBackStack()
            }
        b.titleText.text = StringResources.getString(R.string.problem_title)
        b.subTitleText.text = StringResources.getString(R.string.problem_reason_title)
        b.editText.hint = StringResources.getString(R.string.problem_description_hint)
        b.sendText.text = StringResources.getString(R.string.problem_send)
        b.thanksTitleText.text = StringResources.getString(R.string.problem_thanks_title)
        b.thanksText.text = StringResources.getString(R.string.problem_thanks_text)
        b.closeButton.text = StringResources.getString(R.string.problem_thanks_close)
        b.wrongItemTag.setText(StringResources.getString(R.string.problem_reason_wrong_product))
        b.shopClosedTag.setText(StringResources.getString(R.string.problem_reason_closed))
        b.notAvailableTag.setText(StringResources.getString(R.string.problem_reason_not_available))
        // These tokens are what setReason collects and what submit sends as the review's reason
        // list.
        val reasonWrongProduct = "wrongProduct"
        val reasonWasClosed = "wasClosed"
        val reasonDidNotGetProduct = "didNotGetProduct"
        b.wrongItemTag.setOnToggledListener(object : TogglableTag.OnToggledListener {
            override fun onToggled(toggled: Boolean) {
                p.setReason(reasonWrongProduct, toggled)
            }
        })
        b.shopClosedTag.setOnToggledListener(object : TogglableTag.OnToggledListener {
            override fun onToggled(toggled: Boolean) {
                p.setReason(reasonWasClosed, toggled)
            }
        })
        b.notAvailableTag.setOnToggledListener(object : TogglableTag.OnToggledListener {
            override fun onToggled(toggled: Boolean) {
                p.setReason(reasonDidNotGetProduct, toggled)
            }
        })
        // When the note field gains focus, the scroll view jumps to a fixed offset computed by
        // MapIcons.dpToPx(200).
        b.editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                b.scrollView.scrollTo(0, MapIcons.dpToPx(200).toInt())
            }
        }
        // Taps reach submit even when the button looks disabled, because only its background
        // reflects that state; the presenter checks the reasons and items itself.
        b.sendButton.setOnClickListener {
            p.submit(
                b.editText.text.toString()
            )
        }
        b.closeButton.setOnClickListener {
            popBackStack()
        }
    }

    /**
     * Only the background changes here; whether the button is clickable is controlled by setBusy.
     */
    override fun updateSendButton(enabled: Boolean) {
        if (enabled) {
            b.sendButton.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.order_button_background
                )
        } else {
            b.sendButton.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.order_button_disabled
                )
        }
    }

    override fun shakeItemList() {
        ViewAnimations.instance.bounceMedium(b.itemsList)
    }

    companion object {
        private const val ARG_ORDER = "order"
        private const val ARG_REVIEWABLE_ORDER = "reviewable_order"
        private const val ARG_FROM = "from"

        /**
         * The order is stored as a JSON string; if serialization throws, ARG_ORDER is missing and
         * onCreateView pops back.
         */
        fun newInstance(order: Order, from: String): ProblemFragment {
            return ProblemFragment().also {
                it.arguments = Bundle().apply {
                    val gson = Backend.createGson()
                    try {
                        putString(ARG_ORDER, gson.toJson(order))
                    } catch (_: Exception) {
                    }
                    putString(ARG_FROM, from)
                }
            }
        }

        /**
         * Works like newInstance but stores a ReviewableOrder under its own key, so onCreateView
         * can tell the two forms apart.
         */
        fun newReviewableInstance(reviewableOrder: ReviewableOrder, from: String): ProblemFragment {
            return ProblemFragment().also {
                it.arguments = Bundle().apply {
                    val gson = Backend.createGson()
                    try {
                        putString(ARG_REVIEWABLE_ORDER, gson.toJson(reviewableOrder))
                    } catch (_: Exception) {
                    }
                    putString(ARG_FROM, from)
                }
            }
        }
    }
}
