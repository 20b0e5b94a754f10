/*
 * Shows a provider's offers as a list where the user picks portions for an order, and forwards
 * every change to a CheckoutPresenter that receives this fragment as its CheckoutView. newInstance
 * stores the provider id and the order items as JSON in the arguments, and onCreateView reads both
 * back to build the presenter, so the keys must match. showOrder rebuilds the whole list from the
 * provider and order data on each call, while the plus, minus, add and continue buttons only call
 * the presenter. The binding and presenter exist between onCreateView and onDestroyView, and the
 * presenter listens only between onStart and onStop.
 */
package app.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialogs.ViewAnimations
import app.dialogs.hide
import app.dialogs.show
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.AppendOrderBinding
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.FirebaseOffer
import club.calravo.android.model.OrderItem
import club.calravo.android.model.Tag
import club.calravo.android.model.Tags
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import java.util.Locale

class AppendOrderFragment : HomeFragment(), CheckoutView {

    private var _viewBinding: AppendOrderBinding? = null
    private var _presenter: CheckoutPresenter? = null

    /**
     * Non-null access to the binding; it throws if used before onCreateView or after onDestroyView
     * clears it.
     */
    private val viewBinding: AppendOrderBinding
        get() = _viewBinding!!

    private val presenter: CheckoutPresenter
        get() = _presenter!!

    /**
     * While loading, the busy spinner is shown and the offer list container is made unclickable;
     * the else branch restores both.
     */
    override fun setLoading(loading: Boolean) {

        if (loading) {
            show(viewBinding.continueBusyIndicator)
            viewBinding.offersList.isClickable = false
        }
        else {
            hide(viewBinding.continueBusyIndicator)
            viewBinding.offersList.isClickable = true
        }
    }

    private fun onBackClicked(view: View) {
        popBackStack()
    }

    private fun onContinueClicked(view: View) {
        presenter.placeOrder()
    }

    /**
     * Each quantity button changes the count through the presenter by offer id and bounces the
     * total; the rows themselves are only redrawn by showOrder.
     */
    private fun onMinusClicked(offer: FirebaseOffer, view: View) {
        presenter.decrementOffer(offer.id)
        ViewAnimations.instance.bounceMedium(viewBinding.totalPriceText)
    }

    private fun onPlusClicked(offer: FirebaseOffer, view: View) {
        presenter.incrementOffer(offer.id)
        ViewAnimations.instance.bounceMedium(viewBinding.totalPriceText)
    }

    private fun onAddClicked(offer: FirebaseOffer, view: View) {
        presenter.incrementOffer(offer.id)
        ViewAnimations.instance.bounceMedium(viewBinding.totalPriceText)
    }

    /**
     * Raises the line limit to 20 on tap; nothing in this class lowers it again.
     */
    private fun expandDescription(description: TextView, view: View) {
        description.maxLines = 20
    }

    /**
     * Clears and refills offersList, adding up totalPrice from the order items as each offer row
     * is built.
     */
    override fun showOrder(provider: DetailedProvider, orderItems: List<OrderItem>?, currency: Currency, tags: Tags?) {
        hide(viewBinding.busyIndicator)

        viewBinding.providerName.text = provider.name
        viewBinding.providerAddress.text = provider.address

        viewBinding.offersList.removeAllViews()

        val offers = provider.offers
        offers.sort()
        val layoutInflater = LayoutInflater.from(activity)
        var totalPrice = 0

        for (offer in offers) {
            // These are the defaults for an offer without an order item: no portions and the
            // offer's current price.
            var portions = 0
            var price = offer.currentPrice

            // find order item, if any
            if (orderItems != null) {
                // The first order item with this offer id supplies the portions and its own unit
                // price, which then drives both the shown price and the total.
                for (orderItem in orderItems) {
                    if (orderItem.offerId == offer.id) {
                        portions = orderItem.quantity
                        price = orderItem.unitPrice
                        break
                    }
                }
            }

            // hide offers that are no longer available
            if (offer.unitsLeft == 0 && portions == 0) {
                // An offer with unitsLeft 0 is still drawn when the order already holds portions
                // of it, so it appears as sold out with no controls.
                continue
            }

            // initialize offer view
            val view = layoutInflater.inflate(R.layout.list_item_append_order, null)
            val nameText: TextView = view.findViewById(R.id.nameText)
            val descriptionText: TextView = view.findViewById(R.id.descriptionText)
            val portionsText: TextView = view.findViewById(R.id.portionsText)
            val fetchText: TextView = view.findViewById(R.id.fetchText)
            val tagList: FlexboxLayout = view.findViewById(R.id.tagList)
            val amountText: TextView =  view.findViewById(R.id.amountText)
            val priceText: TextView = view.findViewById(R.id.priceText)
            val amountLayout: View = view.findViewById(R.id.amountLayout)
            val minusButton: ImageButton =  view.findViewById(R.id.minusButton)
            val plusButton: ImageButton = view.findViewById(R.id.plusButton)
            val addButton: Button = view.findViewById(R.id.addButton)
            val soldOutText: TextView =  view.findViewById(R.id.soldOutText)

            nameText.text = offer.name
            descriptionText.text = offer.description
            // Portion label: 0 and 1 use fixed strings, and any other count is formatted into the
            // many-string, e.g. 5 units left gives that string with 5.
            when (offer.unitsLeft) {
                0 -> portionsText.text = StringResources.getString(R.string.fragment_append_portions_none)
                1 -> portionsText.text = StringResources.getString(R.string.fragment_append_portions_one)
                else -> portionsText.text = StringResources.format(StringResources.getString(R.string.fragment_append_portions_many), offer.unitsLeft)
            }

            priceText.text = currency.getCurrencyString(price)
            soldOutText.text = StringResources.getString(R.string.feed_sold_out_price).uppercase(Locale.getDefault())

            // Unsuitable offers get a grey name; rows are inflated fresh on every call, so no
            // reset is needed.
            if (!offer.isSuitable) {
                nameText.setTextColor(ContextCompat.getColor(requireContext(), R.color.textGrey))
            }

            val offerTagIds = offer.tags
            // Tags are shown only when both the global tag list and the offer's tag ids exist;
            // they follow the order of tags.tags, not of the offer's ids, and each icon loads
            // through Glide.
            if (tags != null && offerTagIds != null) {
                val offerTags = ArrayList<Tag>()
                for (tag in tags.tags) {
                    if (offerTagIds.contains(tag.id)) {
                        offerTags.add(tag)
                    }
                }
                tagList.removeAllViews()
                for (tag in offerTags) {
                    val tagView = View.inflate(context, R.layout.list_item_offer_tag_compact, null)
                    val tagText = tagView.findViewById<TextView>(R.id.text)
                    val tagIcon = tagView.findViewById<ImageView>(R.id.icon)
                    tagText.text = tag.name
                    Glide.with(requireContext())
                        .load(tag.iconUrl)
                        .into(tagIcon)
                    tagList.addView(tagView)
                }
            }


            // Unlike the lookup above, this loop doesn't stop at the first match, so every item
            // with this offer id adds quantity times price, e.g. quantity 2 at price 350 adds 700.
            amountText.text = "0"
            if (orderItems != null) {
                for (orderItem in orderItems) {
                    if (orderItem.offerId == offer.id) {
                        amountText.text = orderItem.quantity.toString()
                        totalPrice += orderItem.quantity * price
                    }
                }
            }

            // Before pickup time the window runs from start to end; otherwise it runs from the
            // now-string to end, and the "-\n" puts the end on a second line.
            if (offer.isBeforePickupTime)
                fetchText.text = offer.formattedFetchStartTime + "-\n" + offer.formattedFetchEndTime
            else
                fetchText.text = StringResources.getString(R.string.feed_provider_now) + "-\n" + offer.formattedFetchEndTime

            // update from current offer data
            if (offer.unitsLeft == 0) {
                // Sold out wins over any ordered portions; with stock left, zero portions shows
                // only the add button and one or more shows the plus and minus controls.
                hide(addButton)
                hide(amountLayout)
                show(soldOutText)
            }
            else if (portions == 0) {
                show(addButton)
                hide(amountLayout)
                hide(soldOutText)
            }
            else {
                hide(addButton)
                show(amountLayout)
                hide(soldOutText)
            }
          // Written on every pass, so after the loop it holds the sum over all drawn offers;
          // skipped offers have no order item and add nothing.
          viewBinding.totalPriceText.text = currency.getCurrencyString(totalPrice)

            // register callbacks
            minusButton.setOnClickListener { onMinusClicked(offer, it) }
            plusButton.setOnClickListener { onPlusClicked(offer, it) }
            addButton.text = StringResources.getString(R.string.add)
            addButton.setOnClickListener { onAddClicked(offer, it) }
            descriptionText.setOnClickListener { expandDescription(descriptionText, it) }

           viewBinding.offersList.addView(view)
        }
    }

    /**
     * Rebuilds the order items from the JSON written by newInstance, with OrderItemListType
     * supplying the generic list type Gson needs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = AppendOrderBinding.inflate(inflater, container, false)
        val gson = Backend.gson
        val json = requireArguments().getString("items")
        val orderItems: List<OrderItem> = gson.fromJson(json, OrderItemListType().type)
        val providerId = requireArguments().getInt("provider")
        _presenter = CheckoutPresenter(providerId, orderItems, this)
        return viewBinding.rootView
    }

    /**
     * Detaches the presenter before dropping both references, so any later getter use throws
     * instead of touching a dead view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
        _presenter = null
        _viewBinding = null
    }

    override fun onResume() {
        super.onResume()
        presenter.noOp()
    }

    /**
     * Presenter listening is paired with onStart and onStop, so it runs only while the fragment is
     * started.
     */
    override fun onStart() {
        super.onStart()
        presenter.startListening()
    }

    override fun onStop() {
        super.onStop()
        presenter.stopListening()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // remove the toolbar shadow
       viewBinding.toolbar.root.elevation = 0.0f
       viewBinding.toolbar.root.setNavigationOnClickListener(::onBackClicked)
        viewBinding.toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_append_order_title)

       viewBinding.continueText.text = StringResources.getString(R.string.common_continue)
       viewBinding.continueButton.setOnClickListener(::onContinueClicked)
    }

    companion object Factory {

        /**
         * Packs the provider id and the items as JSON into the arguments under the keys
         * onCreateView reads.
         */
        fun newInstance(providerId: Int, items: List<OrderItem>): AppendOrderFragment {
            val instance = AppendOrderFragment()


            val arguments = Bundle()
            arguments.putInt("provider", providerId)

            val json: String
            val gson = Backend.gson
            json = gson.toJson(items)
            arguments.putString("items", json)

            instance.arguments = arguments

            return instance
        }
    }
}
