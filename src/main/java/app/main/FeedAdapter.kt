/*
 * Builds and drives a RecyclerView feed that mixes status cards, active orders, review and prompt
 * cards, and provider rows split into available, not-suitable, blocked, no-offer and sold-out
 * sections. Every row is a FeedItem whose type picks its view holder and whose weight, set in
 * insertItem, fixes its place in the one shared items list. Callers push data in through
 * setProfile, setOrders, updateProvider, removeProvider, updateSearch and the other setters. Each
 * of these edits items, sends the matching notifyItem* call, and then re-runs the update* helpers
 * so that section headers and the no-offers placeholder follow the provider rows. Binding reads
 * shared adapter state (profile, env, search text, expansion flags), and most clicks leave the
 * adapter as EventBus events. Cards that must disappear during a search are collapsed to zero
 * height by hideItem rather than removed.
 */
package app.main

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.setVisible
import app.prefs.AppPrefs
import app.prefs.StringResources
import api.AnalyticsTracker
import util.ListSorter
import club.calravo.android.R
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.Env
import club.calravo.android.model.FirebaseOffer
import club.calravo.android.model.OfferingStats
import club.calravo.android.model.Order
import club.calravo.android.model.Profile
import club.calravo.android.model.ReviewableOrder
import club.calravo.android.ui.components.OfferingStatsGraph
import club.calravo.android.ui.components.PriceCircle
import io.intercom.android.sdk.Intercom
import java.util.Collections
import java.util.Locale
import org.joda.time.base.AbstractInstant
import org.joda.time.format.DateTimeFormat
import events.ContactSupportEvent
import events.LaunchGooglePlayEvent
import events.LocationPermissionEvent
import events.LoginEvent2
import events.NavigateToMyInfoEvent
import events.NavigateToOrderDetailsEvent
import events.NavigateToOrdersEvent
import events.OfferClickEvent
import events.OpenFacebookEvent
import events.OpenSearchEvent
import events.OpenUrlEvent
import events.ProviderClickEvent
import events.SkipReviewEvent
import events.SubmitReviewEvent
import org.greenrobot.eventbus.EventBus
import session.SessionManager

class FeedAdapter(private val context: Context) : RecyclerView.Adapter<FeedAdapter.FeedViewHolder>() {

    /**
     * The only backing list for the adapter, kept sorted by weight through insertItem. Every index
     * passed to a notifyItem* call refers to this list at the moment of that call, so each removal
     * or insertion has to be reported right after it happens, in the same order.
     */
    val items: MutableList<FeedItem> = ArrayList()
    /**
     * Read only by addOfferViews, to get the currency for a provider's country. While it is null,
     * prices are set with a null currency. setEnv rebinds every row once a non-null value arrives.
     */
    private var env: Env? = null
    /**
     * Null means logged out. A null profile adds the login card, leaves no provider blocked or
     * favourite, and makes every offer suitable in updateProvider. A non-null profile also drives
     * the portion-discount card and the review card.
     */
    private var profile: Profile? = null
    /**
     * tooFar and devoid together pick which of the three layouts the no-offers card shows, and
     * tooFar takes precedence. tooFar also removes the search filter header, which is why
     * setTooFar re-runs updateFilterHeader.
     */
    private var tooFar = false
    private var devoid = false

    /**
     * Null means no search. An empty string still counts as searching for isSearching, which hides
     * cards and headers. Binders that test isNotEmpty treat the same empty string as no query, so
     * both checks must be kept in mind when changing search handling.
     */
    private var searchQuery: String? = null
    private var searchFilter: String? = null
    /**
     * Running total shown by the filter header. updateSearch resets it to zero, and then
     * applySearch adds to it one provider at a time.
     */
    private var searchHits: Int = 0

    /**
     * These flags are set once by the header's expand click, and no method in this class clears
     * them. Blocked and sold-out provider rows stay collapsed until the user taps their header.
     * reset() leaves both values as they are.
     */
    private var blockedExpanded = false
    private var soldOutExpanded = false

    /**
     * Read only when the rate-app card is accepted, to decide whether that click is sent to
     * analytics.
     */
    var ratingEnabled = true
        private set

    /**
     * When this is non-null and not empty, the no-offers card shows a graph of these stats and a
     * graph title instead of the plain no-offers text.
     */
    private var offeringStats: OfferingStats? = null

    /**
     * The list starts with the no-offers placeholder and the footer, so an empty feed still shows
     * both. reset() rebuilds the same two items.
     */
    init {
        notifyItemInserted(insertItem(NoOffersItem()))
        notifyItemInserted(insertItem(FooterItem()))
    }

    /**
     * Returns true only through a non-null profile that reports a portion discount.
     * updatePortionDiscount relies on this when it dereferences profile with a non-null assertion.
     */
    private fun isPortionDiscountActive(): Boolean {
        profile?.apply { if (hasPortionDiscount()) return true }
        return false
    }

    /**
     * A linear scan over all items that stops at the first item of the given type.
     */
    private fun containsItemType(type: Int): Boolean {
        val it = items.iterator()
        while (it.hasNext()) {
            if (it.next().type == type) return true
        }
        return false
    }

    /**
     * Only null means "not searching". An empty query still counts, so cards are hidden even when
     * the search text is blank.
     */
    private fun isSearching(): Boolean {
        return searchQuery != null
    }

    /**
     * Recounts hits and rebinds rows after the search text or filter changed. Provider rows are
     * rebound so their binders re-filter offers. Order, more-orders, login, discount, review,
     * sold-out header and footer rows are rebound because they hide or show themselves depending
     * on isSearching. A provider is counted once even when it has rows in several sections: the
     * done list skips any later row whose provider id was already seen.
     */
    private fun applySearch() {
        val done = ArrayList<Int>()

        for (i in 0..items.size-1) {
            val item = items[i]
            if (item is ProviderItem) {
                if (!done.contains(item.provider.id)) {
                    // A provider whose offers give no hits but which matches the search itself
                    // still counts as one hit. Example: one provider with 3 offer hits and another
                    // with 0 hits but a matching name give searchHits 4.
                    val hitCount = item.provider.getSearchHitCount(searchQuery, searchFilter)
                    searchHits += hitCount
                    if (hitCount == 0 && item.provider.matchesSearch(searchQuery, searchFilter)) {
                        searchHits++
                    }
                }
                // The id is added even if it is already present; only whether the list contains it
                // matters.
                done.add(item.provider.id)
                notifyItemChanged(i)
            } else if (item is OrderItem2 ||
                    item is OrderMoreItem ||
                    item is LoginItem ||
                    item is DiscountItem ||
                    item is ReviewItem ||
                    item is SoldOutHeaderItem ||
                    item is FooterItem) {
                notifyItemChanged(i)
            }
        }

        // Headers are re-evaluated only after counting has finished, so the filter header
        // (inserted or rebound here) shows the final searchHits when it is bound.
        updateFilterHeader()
        updateNoOffers()
        updateProviderHeader()
        updateNotSuitableHeader()
        updateSoldOutHeader()
        updateBlockedHeader()

        // Providers without offers are only listed while a search text is entered
        if (searchQuery.isNullOrEmpty()) {
            // Unlike isSearching, this check treats an empty query like no query. applySearch
            // never adds no-offer provider rows itself; they only appear when updateProvider runs
            // while a search matches a provider that has no active offers.
            removeItemsOfType(VIEW_TYPE_PROVIDER_NO_OFFERS)
        }
    }

    /**
     * index counts only the items that are kept, so it always equals the removed item's current
     * position. Example: removing type B from [A, B, B, C] reports position 1 twice, which matches
     * how RecyclerView shifts the later rows after each removal.
     */
    private fun removeItemsOfType(type: Int) {
        val i = items.iterator()
        var index = 0
        while (i.hasNext()) {
            if (i.next().type == type) {
                i.remove()
                notifyItemRemoved(index)
            } else {
                index++
            }
        }
    }

    /**
     * Blocked rows stay in the list but are collapsed until blockedExpanded is set. Once expanded,
     * the row lists offers with units left that match the search, sorted by ListSorter, whatever
     * their suitability. A row with no such offers collapses, unless non-empty search text matches
     * the provider itself.
     */
    private fun bindBlockedProvider(holder: BlockedProviderViewHolder?, item: BlockedProviderItem?) {
        if (!blockedExpanded) {
            holder?.hideItem()
            return
        }

        holder?.apply {
            item?.apply {
                if (provider.hasOffers()) {
                    val p = provider

                    providerText.text = p.name
                    newText.text = StringResources.instance.getString(R.string.feed_provider_new).uppercase(Locale.getDefault())
                    newText.visibility = if (p.isNew == 1) View.VISIBLE else View.GONE
                    bestIcon.visibility = if (p.isBestOf) View.VISIBLE else View.GONE
                    // The blocked icon is always shown here, because updateProvider only creates
                    // rows of this type for providers the profile reports as blocked.
                    blockedIcon?.visibility = View.VISIBLE
                    distanceText.text = p.getDistanceText(this@FeedAdapter.context)

                    // Provider time

                    val commonFetchTime = p.commonFetchEndTimeString
                    // When the provider has a shared pickup end time, it is shown once in the
                    // header. Per-offer fetch windows are then switched off through the
                    // fetchBefore argument passed to addOfferViews.
                    if (commonFetchTime != null) {
                        timeIcon?.visibility = View.VISIBLE
                        timeText.text = commonFetchTime
                    } else {
                        timeIcon?.visibility = View.GONE
                        timeText.text = null
                    }

                    // Offers

                    val offers = ArrayList<FirebaseOffer>()
                    for (offer in p.offers) {
                        if (offer.matchesSearchQuery(searchQuery, searchFilter)) {
                            if (offer.unitsLeft > 0) {
                                offers.add(offer)
                            }
                        }
                    }

                    ListSorter.sortOffers(offers)
                    // fetchBefore is true only when there is no shared end time, so each offer
                    // then shows its own pickup window.
                    addOfferViews(offersList, offers, p, commonFetchTime == null)

                    // Visibility

                    if (searchQuery?.isNotEmpty() == true && p.matchesSearch(searchQuery, searchFilter)) {
                        showItem()

                        // When the search text matches the provider, the list is rebuilt from
                        // every unsuitable offer with units left, without the per-offer search
                        // check. addOfferViews clears the layout first, so this second call
                        // replaces the list built above.
                        val offers2 = ArrayList<FirebaseOffer>()
                        for (offer in p.offers) {
                            if (offer.isSuitable) {
                            } else if (offer.unitsLeft > 0) {
                                offers2.add(offer)
                            }
                        }
                        addOfferViews(offersList, offers2, p, commonFetchTime == null)
                    } else if (offers.isNotEmpty()) {
                        showItem()
                    } else {
                        hideItem()
                    }
                }
            }
        }
    }

    /**
     * Fills in the name, badges, distance and a fixed no-active-offers text. This layout has no
     * offer list and the method never calls hideItem, so these rows always display while they are
     * in the list.
     */
    private fun bindProviderNoOffers(holder: ProviderNoOffersViewHolder?, item: ProviderItem?) {
        holder?.apply {
            item?.apply {
                val p = provider

                providerText.text = p.name
                newText.text = StringResources.instance.getString(R.string.feed_provider_new).uppercase(Locale.getDefault())
                newText.visibility = if (p.isNew == 1) View.VISIBLE else View.GONE
                bestIcon.visibility = if (p.isBestOf) View.VISIBLE else View.GONE
                favouriteIcon.visibility = if (p.isFavorite) View.VISIBLE else View.GONE
                distanceText.text = p.getDistanceText(this@FeedAdapter.context)
                noOffersText.text = StringResources.instance.getString(R.string.feed_search_provider_no_active_offers)
            }
        }
    }

    /**
     * Lists offers that match the search, are marked unsuitable by updateProvider and still have
     * units left. The row collapses when there are none, unless non-empty search text matches the
     * provider itself.
     */
    private fun bindProviderNotSuitable(holder: NotSuitableProviderViewHolder?, item: ProviderItem?) {
        holder?.apply {
            item?.apply {
                if (provider.hasOffers()) {
                    val p = provider

                    providerText.text = p.name
                    newText.text = StringResources.instance.getString(R.string.feed_provider_new).uppercase(Locale.getDefault())
                    newText.visibility = if (p.isNew == 1) View.VISIBLE else View.GONE
                    bestIcon.visibility = if (p.isBestOf) View.VISIBLE else View.GONE
                    favouriteIcon?.visibility = if (p.isFavorite) View.VISIBLE else View.GONE
                    distanceText.text = p.getDistanceText(this@FeedAdapter.context)

                    // Provider time

                    val commonFetchTime = p.commonFetchEndTimeString
                    if (commonFetchTime != null) {
                        timeIcon?.visibility = View.VISIBLE
                        timeText.text = commonFetchTime
                    } else {
                        timeIcon?.visibility = View.GONE
                        timeText.text = null
                    }

                    // Offers

                    val offers = ArrayList<FirebaseOffer>()
                    for (offer in p.offers) {
                        if (offer.matchesSearchQuery(searchQuery, searchFilter)) {
                            if (!offer.isSuitable && offer.unitsLeft > 0) {
                                offers.add(offer)
                            }
                        }
                    }

                    ListSorter.sortOffers(offers)
                    addOfferViews(offersList, offers, p, commonFetchTime == null)

                    // Visibility

                    if (searchQuery?.isNotEmpty() == true && p.matchesSearch(searchQuery, searchFilter)) {
                        showItem()

                        // Same override as in the other binders: when the provider itself matches
                        // the search, the view is rebuilt from all unsuitable offers with units
                        // left, replacing the filtered list drawn just above.
                        val offers2 = ArrayList<FirebaseOffer>()
                        for (offer in p.offers) {
                            if (offer.isSuitable) {
                            } else if (offer.unitsLeft > 0) {
                                offers2.add(offer)
                            }
                        }
                        addOfferViews(offersList, offers2, p, commonFetchTime == null)
                    } else if (offers.isEmpty()) {
                        hideItem()
                    } else {
                        showItem()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the offer rows inside layout from list, in list order, and clears the layout first
     * so each call replaces the earlier rows. Each offer picks one of three layouts: units left
     * and suitable uses the standard row, units left but unsuitable uses the not-suitable row, and
     * no units left uses the sold-out row. The divider is hidden only on the first row. Tapping
     * any row posts an OfferClickEvent that carries the offer id and the provider.
     */
    @SuppressLint("SetTextI18n", "InflateParams", "CutPasteId")
    private fun addOfferViews(layout: LinearLayout, list: List<FirebaseOffer>, p: DetailedProvider, fetchBefore: Boolean) {
        // Null when env is unset or gives no currency for the provider's country. In that case the
        // price circle receives a null currency.
        val currency = env?.getCurrencyForCountry(p.country)

        layout.removeAllViews()
        val inflater = LayoutInflater.from(context)
        var first = true
        for (offer in list) {
            var view: View

            if (offer.unitsLeft > 0) {
                view = inflater.inflate(if (offer.isSuitable) R.layout.list_item_feed_offer else R.layout.list_item_feed_offer_not_suitable, null)
            } else {
                view = inflater.inflate(R.layout.list_item_feed_offer_sold_out, null)
            }

            val photoIcon = view.findViewById(R.id.photoIcon) as View
            photoIcon.setVisible(offer.hasPhoto)

            val nameText = view.findViewById(R.id.list_item_firebase_offer_text_name) as TextView
            val divider = view.findViewById<View>(R.id.list_item_firebase_offer_divider)

            nameText.text = offer.name
            divider.visibility = if(first) View.GONE else View.VISIBLE

            if (offer.unitsLeft > 0) {
                val amountText = view.findViewById(R.id.list_item_firebase_offer_text_amount) as TextView
                val priceView = view.findViewById(R.id.list_item_firebase_offer_text_price) as PriceCircle

                amountText.text = offer.unitsLeft.toString()
                priceView.setAmount(offer.currentPrice, currency)
                priceView.isEnabled = offer.unitsLeft > 0
                // The fetch-time block is shown only when the provider has no shared end time.
                // Otherwise it is hidden and its text is left as it was.
                view.findViewById<View>(R.id.list_item_firebase_offer_layout_fetch).visibility = if (fetchBefore) View.VISIBLE else View.GONE

                if (fetchBefore) {
                    val fetchText = view.findViewById(R.id.list_item_firebase_offer_text_fetch) as TextView
                    // Before pickup starts, the row shows start and end times. After that, it
                    // shows the "now" label and the end time. Each form is split over two lines.
                    if (offer.isBeforePickupTime) {
                        fetchText.text = "${offer.formattedFetchStartTime}-\n${offer.formattedFetchEndTime}"
                    } else {
                        fetchText.text = "${StringResources.instance.getString(R.string.feed_provider_now)}-\n${offer.formattedFetchEndTime}"
                    }
                }
            } else {
                // Sold-out rows use the same price id as a plain TextView and show the upper-cased
                // sold-out label instead of a price.
                val priceText = view.findViewById(R.id.list_item_firebase_offer_text_price) as TextView
                priceText.text = StringResources.instance.getString(R.string.feed_sold_out_price).uppercase(Locale.getDefault())
            }

            view.setOnClickListener {
                // Evaluated when the row is tapped, not when it is bound, so it reflects the
                // search state at click time. Any non-null query, even an empty one, or any
                // non-null filter makes the source "search".
                val source = if (searchQuery != null || searchFilter != null) "search" else "feed"
                EventBus.getDefault().post(OfferClickEvent(offer.id, p, source))
            }

            layout.addView(view)
            first = false
        }
    }

    /**
     * Binds a row of the main available section. The blocked icon follows provider.isBlocked, and
     * the favourite icon is hidden for blocked providers even when they are favourites. The
     * no-offers text and the more-offers button start hidden, and the button is shown again only
     * when the list is collapsed below.
     */
    private fun bindProviderWithOffers(holder: ProviderViewHolder?, item: ProviderItem?) {
        holder?.apply {
            item?.apply {
                if (provider.hasOffers()) {
                    val p = provider

                    providerText.text = p.name
                    newText.text = StringResources.instance.getString(R.string.feed_provider_new).uppercase(Locale.getDefault())
                    newText.visibility = if (p.isNew == 1) View.VISIBLE else View.GONE
                    bestIcon.visibility = if (p.isBestOf) View.VISIBLE else View.GONE
                    blockedIcon?.visibility = if (p.isBlocked) View.VISIBLE else View.GONE
                    favouriteIcon?.visibility = if (p.isBlocked || !p.isFavorite) View.GONE else View.VISIBLE
                    distanceText.text = p.getDistanceText(this@FeedAdapter.context)
                    noOffersText?.text = StringResources.instance.getString(R.string.feed_search_provider_no_active_offers)
                    noOffersText?.visibility = View.GONE
                    moreOffersButton.visibility = View.GONE

                    // Provider time

                    val commonFetchTime = p.commonFetchEndTimeString
                    if (commonFetchTime != null) {
                        timeIcon?.visibility = View.VISIBLE
                        timeText.text = commonFetchTime
                    } else {
                        timeIcon?.visibility = View.GONE
                        timeText.text = null
                    }

                    // Offers

                    val search = searchQuery?.isNotEmpty() == true
                    // The search flag just above is true only for non-empty text, so both null and
                    // "" count as false. This list keeps offers that match the search, are
                    // suitable and still have units left.
                    val offers = ArrayList<FirebaseOffer>()
                    for (offer in p.offers) {
                        if (offer.matchesSearchQuery(searchQuery, searchFilter)) {
                            if (offer.isSuitable && offer.unitsLeft > 0) {
                                offers.add(offer)
                            }
                        }
                    }

                    ListSorter.sortOffers(offers)
                    val fetchBeforePickup = commonFetchTime == null
                    // Favourites always show every offer. For other providers, more than five
                    // offers are collapsed until the expand button sets isExpanded. Exactly six
                    // offers show four, so the button counts two more. Seven or more show five;
                    // for example nine offers show five and the button counts four.
                    if (offers.size > 5 && !p.isFavorite) {
                        if (!p.isExpanded) {
                            val shownCount = if (offers.size == 6) 4 else 5
                            moreOffersButton.visibility = View.VISIBLE
                            moreOffersButtonText.text = StringResources.instance.format(StringResources.instance.getStringByKey("feed.moreOffers.many"), offers.size - shownCount)
                            addOfferViews(offersList, ListSorter.firstOffers(offers, shownCount), p, fetchBeforePickup)
                        } else {
                            addOfferViews(offersList, offers, p, fetchBeforePickup)
                        }
                    } else {
                        addOfferViews(offersList, offers, p, fetchBeforePickup)
                    }

                    // Visibility

                    if (search && p.matchesSearch(searchQuery, searchFilter)) {
                        showItem()

                        // When the text matches the provider, the list is rebuilt from all
                        // suitable offers with units left, without the per-offer search check and
                        // without the five-offer cap. The more-offers button keeps the visibility
                        // it was given above.
                        val offers2 = ArrayList<FirebaseOffer>()
                        for (offer in p.offers) {
                            if (offer.isSuitable && offer.unitsLeft > 0) {
                                offers2.add(offer)
                            }
                        }
                        addOfferViews(offersList, offers2, p, commonFetchTime == null)
                    } else if (offers.isEmpty()) {
                        hideItem()
                    } else {
                        showItem()
                    }
                }
            }
        }
    }

    /**
     * Sold-out rows stay collapsed until soldOutExpanded is set. Once expanded, a row shows at
     * most three sold-out offers and a time label built from the earliest order start among them.
     */
    private fun bindSoldOutProvider(holder: SoldOutProviderViewHolder?, item: ProviderItem?) {
        if (!soldOutExpanded) {
            holder?.hideItem()
            return
        }

        holder?.apply {
            item?.apply {
                if (provider.hasOffers()) {
                    val p = provider

                    providerText.text = p.name
                    newText.text = StringResources.instance.getString(R.string.feed_provider_new).uppercase(Locale.getDefault())
                    newText.visibility = if (p.isNew == 1) View.VISIBLE else View.GONE
                    bestIcon.visibility = if (p.isBestOf) View.VISIBLE else View.GONE
                    favouriteIcon?.visibility = if (p.isFavorite) View.VISIBLE else View.GONE
                    distanceText.text = p.getDistanceText(this@FeedAdapter.context)

                    val soldOutOffers = ArrayList<FirebaseOffer>()
                    for (offer in p.offers) {
                        // The null test sits inside the loop, so any non-null query, even an empty
                        // one, leaves the list empty and the row collapses. updateSoldOutHeader
                        // likewise drops the header while searching.
                        if (searchQuery == null) {
                            if (offer.unitsLeft == 0) {
                                soldOutOffers.add(offer)
                            }
                        }
                    }

                    // The offers are sorted twice, first with the comparator and then by
                    // ListSorter. The final order is whatever ListSorter leaves, and the
                    // three-offer cut below is taken from that order.
                    Collections.sort(soldOutOffers, FirebaseOffer.SOLD_OUT_COMPARATOR)
                    ListSorter.sortSoldOutOffers(soldOutOffers)

                    var listOfOffers: List<FirebaseOffer> = soldOutOffers

                    if (listOfOffers.size > 3) {
                        listOfOffers = listOfOffers.subList(0, 3)
                    }

                    // The fold keeps the earlier instant, because the accumulator is replaced
                    // whenever it is after the current offer's start. Example: start times 10:00,
                    // 09:30 and 11:00 give 09:30, shown as HH:mm. An empty list gives null, and
                    // the time text is then cleared.
                    val firstOrderStartTime = listOfOffers.fold(null as AbstractInstant?) { acc: AbstractInstant?, offer: FirebaseOffer ->
                        val currentStartTime = offer.orderStartTime
                        if (acc == null || acc.isAfter(currentStartTime)) currentStartTime else acc
                    }

                    firstOrderStartTime?.let {
                        val formattedTime = it.toString(DateTimeFormat.forPattern("HH:mm"))
                        timeText.text = StringResources.instance.format(StringResources.instance.getString(R.string.feed_sold_out_time), formattedTime)
                    } ?: run {
                        timeText.text = null
                    }

                    // Every offer here has no units left, so addOfferViews uses the sold-out
                    // layout and never reads the fetchBefore flag.
                    addOfferViews(offersList, listOfOffers, p, false)

                    if (listOfOffers.isEmpty()) {
                        hideItem()
                    } else {
                        showItem()
                    }
                }
            }
        }
    }

    /**
     * Base type for every feed row. type is the RecyclerView view type that each subclass sets in
     * its init block, and it overwrites the default. weight is assigned only by insertItem and is
     * what compareTo orders by.
     */
    abstract class FeedItem : Comparable<FeedItem> {
        var weight: Float = 0.toFloat()
        var type: Int = 666

        override fun compareTo(another: FeedItem): Int {
            return weight.compareTo(another.weight)
        }
    }

    private class NoOffersItem : FeedItem() {
        init {
            type = VIEW_TYPE_NO_OFFERS
        }
    }

    private class LoginItem : FeedItem() {
        init {
            type = VIEW_TYPE_LOGIN
        }
    }

    private class ProviderHeaderItem : FeedItem() {
        init {
            type = VIEW_TYPE_PROVIDER_HEADER
        }
    }

    private class BlockedHeaderItem : FeedItem() {
        init {
            type = VIEW_TYPE_BLOCKED_HEADER
        }
    }

    private class SoldOutHeaderItem : FeedItem() {
        init {
            type = VIEW_TYPE_SOLD_OUT_HEADER
        }
    }

    private class NotSuitableHeaderItem : FeedItem() {
        init {
            type = VIEW_TYPE_NOT_SUITABLE_HEADER
        }
    }

    private class BackgroundLocationItem : FeedItem() {
        init {
            type = VIEW_TYPE_BACKGROUND_LOCATION
        }
    }

    private class PhonePromptItem : FeedItem() {
        init {
            type = VIEW_TYPE_PHONE_PROMPT
        }
    }

    private class FilterHeaderItem : FeedItem() {
        init {
            type = VIEW_TYPE_FILTER_HEADER
        }
    }

    /**
     * Holds the order chosen by setOrders, which is the active order with the earliest fetch end.
     */
    private class OrderItem2 (val order: Order) : FeedItem() {
        init {
            type = VIEW_TYPE_ORDER
        }
    }

    /**
     * Number of active orders beyond the one shown; setOrders passes the total active count minus
     * one.
     */
    private class OrderMoreItem (val count: Int) : FeedItem() {
        init {
            type = VIEW_TYPE_ORDER_MORE
        }
    }

    private class ReviewItem (val reviewableOrder: ReviewableOrder) : FeedItem() {
        init {
            type = VIEW_TYPE_REVIEW
        }
    }

    /**
     * Percentage taken from the profile; the discount card prints it with a percent sign appended.
     */
    private class DiscountItem (val percent: Int) : FeedItem() {
        init {
            type = VIEW_TYPE_DISCOUNT
        }
    }

    /**
     * Open so the section-specific subclasses reuse the provider field. The superclass init runs
     * first, so each subclass's own init replaces VIEW_TYPE_PROVIDER with its own type. provider
     * is a var so updateProvider can swap in fresh data without replacing the row.
     */
    private open class ProviderItem (var provider: DetailedProvider) : FeedItem() {
        init {
            type = VIEW_TYPE_PROVIDER
        }
    }

    private class NotSuitableProviderItem (provider: DetailedProvider) : ProviderItem(provider) {
        init {
            type = VIEW_TYPE_PROVIDER_NOT_SUITABLE
        }
    }

    private class BlockedProviderItem (provider: DetailedProvider) : ProviderItem(provider) {
        init {
            type = VIEW_TYPE_BLOCKED_PROVIDER
        }
    }

    private class NoOffersProviderItem (provider: DetailedProvider) : ProviderItem(provider) {
        init {
            type = VIEW_TYPE_PROVIDER_NO_OFFERS
        }
    }

    private class SoldOutProviderItem (provider: DetailedProvider) : ProviderItem(provider) {
        init {
            type = VIEW_TYPE_PROVIDER_SOLD_OUT
        }
    }

    private class FooterItem : FeedItem() {
        init {
            type = VIEW_TYPE_FOOTER
        }
    }

    // Items are kept ordered by weight; providers of equal weight are ordered by distance
    private fun insertItem(item: FeedItem): Int {
        // Returns the index where the item landed, which callers pass straight to
        // notifyItemInserted. Both the weight and the position are fixed at insertion time. A row
        // whose provider later becomes a favourite or blocked keeps its old place until it is
        // removed and inserted again.
        var provider: DetailedProvider? = null

        // These weights set the section order: filter header 0.0, login 0.01, order 0.1,
        // more-orders 0.15, review 0.16, discount 0.17, no-offers placeholder 0.2, phone, rate and
        // location prompts 0.30 to 0.32, then available providers 1 to 1.6, not-suitable 2 to 2.6,
        // blocked 2.7 to 2.8, no-offer providers 2.9, and sold-out 3.01 to 3.6. Any type not
        // listed, such as the footer, gets 999 and goes last.
        when (item.type) {
            VIEW_TYPE_LOGIN -> item.weight = 0.01f
            VIEW_TYPE_NO_OFFERS -> item.weight = 0.2f
            VIEW_TYPE_ORDER -> item.weight = 0.1f
            VIEW_TYPE_ORDER_MORE -> item.weight = 0.15f
            VIEW_TYPE_PROVIDER_HEADER -> item.weight = 1f
            VIEW_TYPE_PROVIDER -> {
                provider = (item as ProviderItem).provider
                item.weight = if (provider.isBlocked) 1.6f else
                    if (provider.isFavorite) 1.1f else 1.5f
            }
            VIEW_TYPE_NOT_SUITABLE_HEADER -> item.weight = 2f
            VIEW_TYPE_PROVIDER_NOT_SUITABLE -> {
                provider = (item as NotSuitableProviderItem).provider
                item.weight = if (provider.isBlocked) 2.6f else
                    if (provider.isFavorite) 2.1f else 2.5f
            }
            VIEW_TYPE_SOLD_OUT_HEADER -> item.weight = 3.01f
            VIEW_TYPE_PROVIDER_SOLD_OUT -> {
                provider = (item as SoldOutProviderItem).provider
                item.weight = if (provider.isBlocked) 3.6f else
                    if (provider.isFavorite) 3.1f else 3.5f
            }
            VIEW_TYPE_DISCOUNT -> item.weight = 0.17f
            VIEW_TYPE_FILTER_HEADER -> item.weight = 0.0f
            VIEW_TYPE_BACKGROUND_LOCATION -> item.weight = 0.32f
            VIEW_TYPE_RATE_APP -> item.weight = 0.31f
            VIEW_TYPE_REVIEW -> item.weight = 0.16f
            VIEW_TYPE_PROVIDER_NO_OFFERS -> item.weight = 2.9f
            VIEW_TYPE_BLOCKED_HEADER -> item.weight = 2.7f
            VIEW_TYPE_BLOCKED_PROVIDER -> item.weight = 2.8f
            VIEW_TYPE_PHONE_PROMPT -> item.weight = 0.30f

            else -> item.weight = 999f
        }

        // Non-null only for the three provider types whose weight depends on favourite or blocked
        // status. Blocked and no-offer provider rows leave it null, so they never use the distance
        // tie-break.
        val p = provider

        // The first existing item that is heavier than the new one ends the scan, and the new item
        // goes before it. Example: with [NoOffers 0.2, Footer 999], a favourite provider at 1.1 is
        // placed at index 1.
        for (i in items.indices) {
            if (items[i].weight > item.weight) {
                items.add(i, item)
                return i
            } else if (items[i].weight == item.weight) {
                if (p != null) {
                    if (items[i].type == VIEW_TYPE_PROVIDER) {
                        val other = items[i] as ProviderItem

                        val d1 = other.provider.distanceFromUser
                        val d2 = p.distanceFromUser

                        if (d2 == null || d1 == null) {
                            items.add(i, item)
                            return i
                        } else {
                            if (d2 > d1) {
                                // After this item
                            } else {
                                items.add(i, item)
                                return i
                            }
                        }
                    } else {
                        items.add(i, item)
                        return i
                    }
                } else {
                    items.add(i, item)
                    return i
                }
            }
        }

        // No heavier item was found, so the new item is appended at the end of the list.
        items.add(item)
        return items.size - 1
    }

    /**
     * Returns -1 when no item has that type. Both callers use it only after checking that a header
     * of that type exists.
     */
    private fun indexOfItemType(type: Int): Int {
        return items.indexOfFirst { it.type == type }
    }

    /**
     * The blocked header is kept only while not searching and while at least one blocked provider
     * row exists. An existing header is rebound so that its offer count is recomputed in
     * onBindViewHolder.
     */
    private fun updateBlockedHeader() {
        val hasBlocked = items.any { it.type == VIEW_TYPE_BLOCKED_PROVIDER }

        if (isSearching() || !hasBlocked) {
            removeItemsOfType(VIEW_TYPE_BLOCKED_HEADER)
        } else if (!containsItemType(VIEW_TYPE_BLOCKED_HEADER)) {
            notifyItemInserted(insertItem(BlockedHeaderItem()))
        } else {
            val index = indexOfItemType(VIEW_TYPE_BLOCKED_HEADER)
            notifyItemChanged(index)
        }
    }

    /**
     * The old card is always removed first, so there is at most one discount card and its
     * percentage follows the current profile.
     */
    private fun updatePortionDiscount() {
        removeItemsOfType(VIEW_TYPE_DISCOUNT)
        if (isPortionDiscountActive()) {
            notifyItemInserted(insertItem(DiscountItem(profile!!.portionDiscountPercentage)))
        }
    }

    /**
     * The filter header exists only while searching and not too far. An existing header is rebound
     * so it shows the new hit count.
     */
    private fun updateFilterHeader() {
        if (tooFar || !(searchQuery != null)) {
            removeItemsOfType(VIEW_TYPE_FILTER_HEADER)
        } else if (containsItemType(VIEW_TYPE_FILTER_HEADER)) {
            for (i in items.indices) {
                if (items[i] is FilterHeaderItem) {
                    notifyItemChanged(i)
                    break
                }
            }
        } else {
            notifyItemInserted(insertItem(FilterHeaderItem()))
        }
    }

    /**
     * The placeholder weighs 0.2 and provider rows weigh 1 or more, so when both exist the loop
     * sees the placeholder first and then removes it at the first provider row. The loop breaks
     * right after that removal, so the for-each iterator is never advanced over the changed list.
     * Blocked, no-offer and sold-out rows do not count here, so a feed with only those rows still
     * shows the placeholder.
     */
    private fun updateNoOffers() {
        var insert = true

        for (item in items) {
            if (item.type == VIEW_TYPE_NO_OFFERS) {
                insert = false
            } else if (item.type == VIEW_TYPE_PROVIDER || item.type == VIEW_TYPE_PROVIDER_NOT_SUITABLE) {
                removeItemsOfType(VIEW_TYPE_NO_OFFERS)
                insert = false
                break
            }
        }

        if (insert) {
            notifyItemInserted(insertItem(NoOffersItem()))
        }
    }

    /**
     * The header only appears when not searching and when at least one available provider row
     * exists. It has no changing content, so an existing header is not rebound.
     */
    private fun updateProviderHeader() {
        val hasProviders = !isSearching() && items.any { it.type == VIEW_TYPE_PROVIDER }

        if (hasProviders) {
            if (!containsItemType(VIEW_TYPE_PROVIDER_HEADER)) {
                notifyItemInserted(insertItem(ProviderHeaderItem()))
            }
        } else {
            removeItemsOfType(VIEW_TYPE_PROVIDER_HEADER)
        }
    }

    /**
     * Unlike the other section headers, this one is also kept while searching.
     */
    private fun updateNotSuitableHeader() {
        var hasNotSuitable = false

        for (item in items) {
            if (item.type == VIEW_TYPE_PROVIDER_NOT_SUITABLE) {
                hasNotSuitable = true
            }
        }

        if (hasNotSuitable) {
            if (!containsItemType(VIEW_TYPE_NOT_SUITABLE_HEADER)) {
                notifyItemInserted(insertItem(NotSuitableHeaderItem()))
            }
        } else {
            removeItemsOfType(VIEW_TYPE_NOT_SUITABLE_HEADER)
        }
    }

    /**
     * The sold-out header is hidden during any search, which matches bindSoldOutProvider listing
     * nothing when the query is non-null. An existing header is rebound so its sold-out count is
     * refreshed.
     */
    private fun updateSoldOutHeader() {
        var hasSoldOut = false

        if (!isSearching()) {
            for (item in items) {
                if (item.type == VIEW_TYPE_PROVIDER_SOLD_OUT) {
                    hasSoldOut = true
                }
            }
        }

        if (hasSoldOut) {
            if (!containsItemType(VIEW_TYPE_SOLD_OUT_HEADER)) {
                notifyItemInserted(insertItem(SoldOutHeaderItem()))
            } else {
                val index = indexOfItemType(VIEW_TYPE_SOLD_OUT_HEADER)
                notifyItemChanged(index)
            }
        } else {
            removeItemsOfType(VIEW_TYPE_SOLD_OUT_HEADER)
        }
    }

    /**
     * Shows at most one review card: the first order, in list order, that SessionManager reports
     * as reviewable. A null or empty list only removes the current card.
     */
    private fun updateReviewOrders(reviewableOrders: List<ReviewableOrder>?) {
        removeItemsOfType(VIEW_TYPE_REVIEW)

        if(reviewableOrders.isNullOrEmpty()) {
            return
        }

        reviewableOrders.firstOrNull() { SessionManager.instance.isReviewable(it.orderId) }?.run{
            notifyItemInserted(insertItem(ReviewItem(this)))
        }
    }

    /**
     * Fills each holder from the item at the same position. Every holder is its own direct
     * subclass of FeedViewHolder, so the order of these checks does not matter. The item casts
     * depend on getItemViewType and onCreateViewHolder pairing each type with its holder. The
     * provider-header, not-suitable-header, prompt and rate-app holders have no branch here,
     * because their text is set once when they are created.
     */
    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        if (holder is OrderViewHolder) {
            val item = items[position] as OrderItem2
            val order = item.order
            holder.nameText.text = order.formattedName
            // Before pickup starts, the card shows the pickup window and the provider name. After
            // that, only the end time and the name are shown.
            if (order.isBeforePickupTime) {
                holder.detailsText.text = StringResources.instance.format(StringResources.instance.getString(R.string.feed_order_pickup_between), order.formattedPickupStartTime, order.formattedPickupEndTime, order.provider.name)
            } else {
                holder.detailsText.text = StringResources.instance.format(StringResources.instance.getString(R.string.feed_order_pickup), order.formattedPickupEndTime, order.provider.name)
            }

            // Order, more-orders, review, discount, login and footer cards collapse during a
            // search instead of leaving the list, so positions do not shift. applySearch rebinds
            // them whenever the search changes.
            if (isSearching()) {
                holder.hideItem()
            } else {
                holder.showItem()
            }
        } else if (holder is OrderMoreViewHolder) {
            val item = items[position] as OrderMoreItem
            // A count of exactly one uses the singular string; any other value is formatted into
            // the plural string.
            if (item.count == 1) {
                holder.text.text = StringResources.instance.getString(R.string.feed_order_more_one)
            } else {
                holder.text.text = StringResources.instance.format(StringResources.instance.getString(R.string.feed_order_more_many), item.count)
            }

            if (isSearching()) {
                holder.hideItem()
            } else {
                holder.showItem()
            }
        } else if (holder is ReviewViewHolder) {
            val item = items[position] as ReviewItem
            holder.offerText.text = item.reviewableOrder.offerName
            holder.providerText.text = item.reviewableOrder.providerName + ", " + item.reviewableOrder.fetchTimeString
            // All three rating icons get the same tint colour, applied with SRC_IN so the icon
            // shape keeps that single colour.
            holder.goodIcon.setColorFilter(ContextCompat.getColor(context, R.color.reviewEmoji), PorterDuff.Mode.SRC_IN)
            holder.okIcon.setColorFilter(ContextCompat.getColor(context, R.color.reviewEmoji), PorterDuff.Mode.SRC_IN)
            holder.badIcon.setColorFilter(ContextCompat.getColor(context, R.color.reviewEmoji), PorterDuff.Mode.SRC_IN)

            if (isSearching()) {
                holder.hideItem()
            } else {
                holder.showItem()
            }
        } else if (holder is DiscountViewHolder) {
            val item = items[position] as DiscountItem
            holder.text.text = StringResources.instance.format(StringResources.instance.getString(R.string.feed_discount_oneportion_text), item.percent.toString() + "%")

            if (isSearching()) {
                holder.hideItem()
            } else {
                holder.showItem()
            }
        } else if (holder is LoginViewHolder) {
            holder.title.text = StringResources.instance.getString(R.string.feed_login_title)
            holder.text.text = StringResources.instance.getString(R.string.feed_login_text)

            if (isSearching()) {
                holder.hideItem()
            } else {
                holder.showItem()
            }
        } else if (holder is NotSuitableProviderViewHolder) {
            val item = items[position] as ProviderItem
            bindProviderNotSuitable(holder, item)
        } else if (holder is BlockedHeaderViewHolder) {
            // Adds up the active offers of all blocked provider rows. More than one uses the
            // plural text with the number, and zero or one uses the singular text. Example:
            // blocked providers with 2 and 1 active offers give "many" with 3.
            var count = 0
            for (item in items) {
                if (item is BlockedProviderItem) {
                    count += item.provider.activeOffersCount
                }
            }

            holder.buttonText.text = if (count > 1) {
                StringResources.instance.format(StringResources.instance.getStringByKey("feed.more.blocked.many"), count)
            } else {
                StringResources.instance.getStringByKey("feed.more.blocked.one")
            }
            // Before expansion the header shows a button with the count. After it, the plain
            // header text replaces the button.
            if (blockedExpanded) {
                holder.buttonLayout.visibility = View.GONE
                holder.headerLayout.visibility = View.VISIBLE
            } else {
                holder.buttonLayout.visibility = View.VISIBLE
                holder.headerLayout.visibility = View.GONE
            }
        } else if (holder is BlockedProviderViewHolder) {
            val item = items[position] as BlockedProviderItem
            bindBlockedProvider(holder, item)
        } else if (holder is ProviderNoOffersViewHolder) {
            val item = items[position] as ProviderItem
            bindProviderNoOffers(holder, item)
        } else if (holder is SoldOutHeaderViewHolder) {
            // Same scheme as the blocked header, but it adds up sold-out offers across the
            // sold-out provider rows.
            var count = 0
            for (item in items) {
                if (item is SoldOutProviderItem) {
                    count += item.provider.soldOutOffersCount
                }
            }

            holder.buttonText.text = if (count > 1) {
                StringResources.instance.format(StringResources.instance.getStringByKey("feed.more.soldOut.many"), count)
            } else {
                StringResources.instance.getStringByKey("feed.more.soldOut.one")
            }
            if (soldOutExpanded) {
                holder.buttonLayout.visibility = View.GONE
                holder.headerLayout.visibility = View.VISIBLE
            } else {
                holder.buttonLayout.visibility = View.VISIBLE
                holder.headerLayout.visibility = View.GONE
            }
        } else if (holder is SoldOutProviderViewHolder) {
            val item = items[position] as ProviderItem
            bindSoldOutProvider(holder, item)
        } else if (holder is ProviderViewHolder) {
            val item = items[position] as ProviderItem
            bindProviderWithOffers(holder, item)
        } else if (holder is NoOffersViewHolder) {
            holder.noOffersTitle.text = StringResources.instance.getString(R.string.feed_no_offers_title)
            holder.tooFarTitle.text = StringResources.instance.getString(R.string.feed_zoom_title)
            holder.tooFarText.text = StringResources.instance.getString(R.string.feed_zoom_text)
            holder.devoidTitle.text = StringResources.instance.getString(R.string.feed_no_providers_title)
            holder.devoidText.text = StringResources.instance.getString(R.string.feed_no_providers_text)
            holder.showNearestButton.text = StringResources.instance.getString(R.string.feed_no_providers_nearest)
            holder.suggestButton.text = StringResources.instance.getString(R.string.feed_no_providers_suggest)

            // Exactly one of the three layouts is visible. tooFar shows the too-far layout.
            // Otherwise devoid picks the devoid layout, and when neither flag is set the no-offers
            // layout is shown.
            holder.tooFarLayout.visibility = if (tooFar) View.VISIBLE else View.GONE
            holder.noOffersLayout.visibility = if (!tooFar && !devoid) View.VISIBLE else View.GONE
            holder.devoidLayout.visibility = if (!tooFar && devoid) View.VISIBLE else View.GONE

            val stats = offeringStats
            // With usable stats, the graph is shown and the no-offers text becomes a title that
            // includes topOfferingIndex. The footer text is written only in this branch.
            if (stats != null && !stats.isEmpty) {
                holder.graphLayout.visibility = View.VISIBLE
                holder.graph.setStats(stats)
                holder.noOffersText.text = StringResources.instance.format(StringResources.instance.getString(R.string.feed_stats_graph_title), stats.topOfferingIndex.toString())
                holder.footerText.text = StringResources.instance.getString(R.string.feed_stats_graph_footer)
            } else {
                holder.graphLayout.visibility = View.GONE
                holder.noOffersText.text = StringResources.instance.getString(R.string.feed_no_offers_text)
            }
        } else if (holder is FilterHeaderViewHolder) {
            // searchHits comes from applySearch. Zero, or any value below one, falls through to
            // the "none" string.
            when {
                searchHits > 1 -> {
                    holder.text.text = StringResources.instance.format(StringResources.instance.getString(R.string.feed_search_results_many), searchHits.toString())
                }
                searchHits == 1 -> {
                    holder.text.text = StringResources.instance.format(StringResources.instance.getString(R.string.feed_search_results_one), searchHits.toString())
                }
                else -> {
                    holder.text.text = StringResources.instance.format(StringResources.instance.getString(R.string.feed_search_results_none), searchHits.toString())
                }
            }
        } else if (holder is FooterViewHolder) {
            holder.webText.text = StringResources.instance.getString(R.string.feed_footer_web)
            // The country is read at bind time and captured by the three click handlers. The
            // handlers are replaced on every bind, so the links follow a new profile only after
            // the footer is bound again.
            val country = profile?.country?.lowercase(Locale.getDefault())

            holder.webRow.setOnClickListener {
                // A few country codes get their own target, and any other code, or a missing
                // profile, uses the default target. The Facebook and Instagram handlers below
                // follow the same pattern with their own country lists.
                val u = when (country) {
                    "de" -> "https://foodsaver.example/de"
                    "fi" -> "https://foodsaver.example/fi"
                    "se" -> "https://foodsaver.example/sv"
                    else -> "https://foodsaver.example"
                }
                EventBus.getDefault().post(OpenUrlEvent(u))
            }

            holder.facebookText.text = StringResources.instance.getString(R.string.feed_footer_facebook)
            holder.facebookRow.setOnClickListener {
                val id = when (country) {
                    "de" -> "FACEBOOK_PAGE_ID_DE"
                    "pl" -> "FACEBOOK_PAGE_ID_PL"
                    "se" -> "FACEBOOK_PAGE_ID_SE"
                    else -> "FACEBOOK_PAGE_ID"
                }
                EventBus.getDefault().post(OpenFacebookEvent(id))
            }

            holder.instagramText.text = StringResources.instance.getString(R.string.feed_footer_instagram)
            holder.instagramRow.setOnClickListener {
                val url = when (country) {
                    "de" -> "http://instagram.com/_u/foodsaverde/"
                    "pl" -> "http://instagram.com/_u/foodsaverpl/"
                    "se" -> "http://instagram.com/_u/foodsaverse/"
                    else -> "http://instagram.com/_u/foodsaver/"
                }
                EventBus.getDefault().post(OpenUrlEvent(url))
            }

            if (isSearching()) {
                holder.hideItem()
            } else {
                holder.showItem()
            }
        }
    }

    /**
     * Creates the holder for a view type together with an adapter-owned listener. Holders check
     * bindingAdapterPosition against NO_POSITION and hand over the position; the listener then
     * reads items[position] at click time. Any type not matched here, the footer included, gets a
     * footer holder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FeedViewHolder {
        when (viewType) {
            VIEW_TYPE_PROVIDER_NO_OFFERS -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_provider_no_offers, viewGroup, false)
                val listener = object : ProviderNoOffersViewHolder.ProviderNoOffersListener {
                    override fun onProviderClick(position: Int) {
                        // The type check means a click is ignored if a different kind of row now
                        // sits at that position.
                        val item = items[position]
                        if (item is ProviderItem) {
                            EventBus.getDefault().post(ProviderClickEvent(item.provider))
                            AnalyticsTracker.instance.trackPartnerOpened(this@FeedAdapter.context, item.provider, "feed")
                        }
                    }
                }
                return ProviderNoOffersViewHolder(view, listener)
            }

            VIEW_TYPE_PROVIDER_HEADER -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_provider_header, viewGroup, false)
                return ProviderHeaderViewHolder(view)
            }
            VIEW_TYPE_NOT_SUITABLE_HEADER -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_not_suitable_header, viewGroup, false)
                return NotSuitableHeaderViewHolder(view)
            }

            VIEW_TYPE_PROVIDER_NOT_SUITABLE -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_provider_not_suitable, viewGroup, false)
                val listener = object : NotSuitableProviderViewHolder.NotSuitableProviderListener {
                    override fun onProviderClick(position: Int) {
                        val item = items[position]
                        if (item is ProviderItem) {
                            EventBus.getDefault().post(ProviderClickEvent(item.provider))
                            AnalyticsTracker.instance.trackPartnerOpened(this@FeedAdapter.context, item.provider, "feed")
                        }
                    }
                }
                return NotSuitableProviderViewHolder(view, listener)
            }

            VIEW_TYPE_PROVIDER -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_provider, viewGroup, false)
                val listener = object : ProviderViewHolder.ProviderListener {
                    override fun onProviderClick(position: Int) {
                        val item = items[position]
                        if (item is ProviderItem) {
                            EventBus.getDefault().post(ProviderClickEvent(item.provider))
                            AnalyticsTracker.instance.trackPartnerOpened(this@FeedAdapter.context, item.provider, "feed")
                        }
                    }

                    override fun onExpand(position: Int) {
                        val item = items[position]
                        if (item is ProviderItem) {
                            // isExpanded is stored on the DetailedProvider object, so it lasts
                            // only as long as this row holds that object; updateProvider swaps in
                            // whatever object it is given. Rebinding the row lets
                            // bindProviderWithOffers draw the full list.
                            item.provider.isExpanded = true
                            notifyItemChanged(position)
                        }
                    }
                }
                return ProviderViewHolder(view, listener)
            }

            VIEW_TYPE_LOGIN -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_login, viewGroup, false)
                return LoginViewHolder(view)
            }

            VIEW_TYPE_SOLD_OUT_HEADER -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_sold_out_header, viewGroup, false)
                val listener = object : SoldOutHeaderViewHolder.SoldOutHeaderListener {
                    override fun onExpand(position: Int) {
                        // Expands only once. Rebinding the header swaps its button for the plain
                        // header, and rebinding every sold-out provider row makes
                        // bindSoldOutProvider stop collapsing them.
                        if (items[position] is SoldOutHeaderItem && !soldOutExpanded) {
                            soldOutExpanded = true
                            notifyItemChanged(position)

                            for (i in items.indices) {
                                if (items[i].type == VIEW_TYPE_PROVIDER_SOLD_OUT) {
                                    notifyItemChanged(i)
                                }
                            }
                        }
                    }
                }
                return SoldOutHeaderViewHolder(view, listener)
            }

            VIEW_TYPE_PROVIDER_SOLD_OUT -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_provider_sold_out, viewGroup, false)
                val listener = object : SoldOutProviderViewHolder.SoldOutProviderListener {
                    override fun onProviderClick(position: Int) {
                        val item = items[position]
                        if (item is ProviderItem) {
                            EventBus.getDefault().post(ProviderClickEvent(item.provider))
                            AnalyticsTracker.instance.trackPartnerOpened(this@FeedAdapter.context, item.provider, "feed")
                        }
                    }
                }
                return SoldOutProviderViewHolder(view, listener)
            }

            VIEW_TYPE_NO_OFFERS -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_no_offers, viewGroup, false)
                val listener = object : NoOffersViewHolder.NoOffersListener {
                    override fun onShowNearest() {
                        EventBus.getDefault().post(OpenSearchEvent())
                    }

                    override fun onSuggest() {
                        // A logged-in user gets the Intercom messenger. Without a profile, a
                        // support-contact event is posted instead.
                        if(profile != null) {
                            Intercom.client().displayMessenger()
                        } else {
                            EventBus.getDefault().post(ContactSupportEvent("info@foodsaver.example", null, null))
                        }
                    }
                }
                return NoOffersViewHolder(view, listener)
            }

            VIEW_TYPE_ORDER -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_order, viewGroup, false)
                val listener = object : OrderViewHolder.OrderListener {
                    override fun onOrderClick(position: Int) {
                        val item = items[position]
                        if (item is OrderItem2) {
                            EventBus.getDefault().post(NavigateToOrderDetailsEvent(item.order))
                        }

                    }
                }
                return OrderViewHolder(view, listener)
            }

            VIEW_TYPE_ORDER_MORE -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_order_more, viewGroup, false)
                return OrderMoreViewHolder(view)
            }

            VIEW_TYPE_REVIEW -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_rating, viewGroup, false)
                val listener = object : ReviewViewHolder.ReviewListener {
                    // The review event is posted and the order marked as reviewed before the row
                    // is removed and reported. updateReviewOrders then re-reads the profile's list
                    // to choose the next card. The row at that position is removed even if it is
                    // not a ReviewItem.
                    override fun onRated(position: Int, review: String) {
                        val item = items[position]
                        if (item is ReviewItem) {
                            EventBus.getDefault().post(SubmitReviewEvent(item.reviewableOrder, review))
                            SessionManager.instance.markOrderReviewed(item.reviewableOrder.orderId)
                        }
                        items.removeAt(position)
                        notifyItemRemoved(position)
                        updateReviewOrders(profile?.reviewableOrders)
                    }

                    override fun onClose(position: Int) {
                        val item = items[position]
                        if (item is ReviewItem) {
                            EventBus.getDefault().post(SkipReviewEvent(item.reviewableOrder))
                            SessionManager.instance.markOrderReviewed(item.reviewableOrder.orderId)
                        }
                        items.removeAt(position)
                        notifyItemRemoved(position)
                        updateReviewOrders(profile?.reviewableOrders)
                    }
                }
                return ReviewViewHolder(view, listener)
            }

            VIEW_TYPE_DISCOUNT -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_discount, viewGroup, false)
                return DiscountViewHolder(view)
            }

            VIEW_TYPE_FILTER_HEADER -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_filter_header, viewGroup, false)
                return FilterHeaderViewHolder(view)
            }

            VIEW_TYPE_BACKGROUND_LOCATION -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_background_location, viewGroup, false)
                val listener = object : BackgroundLocationViewHolder.BackgroundLocationListener {
                    // Prompt cards are removed directly, without any header updates. Accepting
                    // posts a location-permission request, while only dismissing stores the
                    // preference that turns this prompt off.
                    override fun onAccept(position: Int) {
                        items.removeAt(position)
                        notifyItemRemoved(position)

                        EventBus.getDefault().post(LocationPermissionEvent(true))
                    }

                    override fun onDismiss(position: Int) {
                        items.removeAt(position)
                        notifyItemRemoved(position)

                        AppPrefs.instance.setBgLocationPrompt(false)
                    }
                }
                return BackgroundLocationViewHolder(view, listener)
            }

            VIEW_TYPE_RATE_APP -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_rate, viewGroup, false)
                val listener = object : RateAppViewHolder.RateAppListener {
                    // Accepting and dismissing both turn the rate prompt off. Accepting also posts
                    // the store-launch event and, when ratingEnabled is set, sends the analytics
                    // click.
                    override fun onAccept(position: Int) {
                        items.removeAt(position)
                        notifyItemRemoved(position)

                        EventBus.getDefault().post(LaunchGooglePlayEvent())
                        AppPrefs.instance.setRateAppPrompt(false)
                        if(ratingEnabled) {
                            AnalyticsTracker.instance.trackRateAppClicked()
                        }
                    }

                    override fun onDismiss(position: Int) {
                        items.removeAt(position)
                        notifyItemRemoved(position)

                        AppPrefs.instance.setRateAppPrompt(false)
                    }
                }
                return RateAppViewHolder(view, listener)
            }

            VIEW_TYPE_PHONE_PROMPT -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_phone, viewGroup, false)
                val listener = object : PhonePromptViewHolder.PhonePromptListener {
                    // Accepting and dismissing both clear the phone-number prompt preference. Only
                    // accepting navigates to the user's info screen.
                    override fun onAccept(position: Int) {
                        items.removeAt(position)
                        notifyItemRemoved(position)

                        EventBus.getDefault().post(NavigateToMyInfoEvent())
                        AppPrefs.instance.setPhoneNumberPrompt(false)
                    }

                    override fun onDismiss(position: Int) {
                        items.removeAt(position)
                        notifyItemRemoved(position)

                        AppPrefs.instance.setPhoneNumberPrompt(false)
                    }
                }
                return PhonePromptViewHolder(view, listener)
            }

            VIEW_TYPE_BLOCKED_HEADER -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_blocked_header, viewGroup, false)
                val listener = object : BlockedHeaderViewHolder.BlockedHeaderListener {
                    override fun onExpand(position: Int) {
                        // Same one-time expansion as the sold-out header. The header and every
                        // blocked provider row are rebound so bindBlockedProvider stops collapsing
                        // them.
                        if (items[position] is BlockedHeaderItem && !blockedExpanded) {
                            blockedExpanded = true
                            notifyItemChanged(position)

                            for (i in items.indices) {
                                if (items[i].type == VIEW_TYPE_BLOCKED_PROVIDER) {
                                    notifyItemChanged(i)
                                }
                            }
                        }
                    }
                }
                return BlockedHeaderViewHolder(view, listener)
            }

            VIEW_TYPE_BLOCKED_PROVIDER -> {
                // Blocked rows reuse the not-suitable provider layout, and
                // BlockedProviderViewHolder reads the same view ids from it.
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_feed_provider_not_suitable, viewGroup, false)
                val listener = object : BlockedProviderViewHolder.BlockedProviderListener {
                    override fun onProviderClick(position: Int) {
                        val item = items[position]
                        if (item is ProviderItem) {
                            EventBus.getDefault().post(ProviderClickEvent(item.provider))
                            AnalyticsTracker.instance.trackPartnerOpened(this@FeedAdapter.context, item.provider, "feed")
                        }
                    }
                }
                return BlockedProviderViewHolder(view, listener)
            }

            else -> {
                // VIEW_TYPE_FOOTER
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_offer_footer, viewGroup, false)
                // This branch serves VIEW_TYPE_FOOTER and any view type that has no case above.
                return FooterViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The stored type drives both holder creation and the casts in onBindViewHolder, so each row's
     * type must match one of the cases handled there.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Base holder for every feed card. onClick does nothing here; subclasses that register the
     * holder as a click listener override it.
     */
    open class FeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        override fun onClick(view: View) {
        }

        /**
         * Collapses the card to zero height, so it stays in the adapter and positions do not
         * shift. It works on itemView.rootView, the topmost view of the hierarchy the item is in,
         * and does nothing unless that view is a LinearLayout or a RelativeLayout.
         */
        fun hideItem() {
            if (itemView.rootView is LinearLayout || itemView.rootView is RelativeLayout) {
                val params = itemView.rootView.layoutParams
                params.height = 0
                itemView.rootView.layoutParams = params
            }
        }

        /**
         * Restores the card by giving the root new full-width, wrap-content layout params of the
         * matching class. These replace whatever params the root had before, including the zero
         * height set by hideItem.
         */
        fun showItem() {
            if (itemView.rootView is LinearLayout) {
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                itemView.rootView.layoutParams = params
            } else if (itemView.rootView is RelativeLayout) {
                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                itemView.rootView.layoutParams = params
            }
        }
    }

    /**
     * Tapping anywhere on the card posts the login event with false. The title and text are set on
     * every bind.
     */
    private class LoginViewHolder(itemView: View) : FeedViewHolder(itemView) {
        val title = itemView.findViewById(R.id.feed_login_title) as TextView
        val text = itemView.findViewById(R.id.feed_login_text) as TextView

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            EventBus.getDefault().post(LoginEvent2(false))
        }
    }

    /**
     * Tapping the close icon dismisses the card and tapping elsewhere accepts it. Both check
     * NO_POSITION, so a tap while the card is being removed is ignored. The texts are fixed here
     * because onBindViewHolder has no branch for this holder.
     */
    private class BackgroundLocationViewHolder(itemView: View, private val listener: BackgroundLocationViewHolder.BackgroundLocationListener) : FeedViewHolder(itemView) {
        val title = itemView.findViewById(R.id.title) as TextView
        val text = itemView.findViewById(R.id.text) as TextView
        val closeButton = itemView.findViewById(R.id.close) as ImageView

        init {
            closeButton.setOnClickListener {
                if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.onDismiss(this.bindingAdapterPosition)
                }
            }
            itemView.setOnClickListener(this)

            title.text = StringResources.instance.getString(R.string.feed_background_location_title)
            text.text = StringResources.instance.getString(R.string.feed_background_location_text)
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onAccept(this.bindingAdapterPosition)
            }
        }

        interface BackgroundLocationListener {
            fun onAccept(position: Int)
            fun onDismiss(position: Int)
        }
    }

    /**
     * Follows the same close-versus-tap scheme as the background-location card. The text is set
     * once here because onBindViewHolder has no branch for it.
     */
    private class RateAppViewHolder(itemView: View, private val listener: RateAppViewHolder.RateAppListener) : FeedViewHolder(itemView) {
        val text = itemView.findViewById(R.id.text) as TextView
        val closeButton = itemView.findViewById(R.id.close) as ImageView

        init {
            closeButton.setOnClickListener {
                if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.onDismiss(this.bindingAdapterPosition)
                }
            }
            itemView.setOnClickListener(this)

            text.text = StringResources.instance.getString(R.string.feed_rate_app_text)
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onAccept(this.bindingAdapterPosition)
            }
        }

        interface RateAppListener {
            fun onAccept(position: Int)
            fun onDismiss(position: Int)
        }
    }

    /**
     * Follows the same close-versus-tap scheme. The text comes from a string key and is set once
     * when the holder is created.
     */
    private class PhonePromptViewHolder(itemView: View, private val listener: PhonePromptViewHolder.PhonePromptListener) : FeedViewHolder(itemView) {
        val text = itemView.findViewById(R.id.text) as TextView
        val closeButton = itemView.findViewById(R.id.close) as ImageView

        init {
            closeButton.setOnClickListener {
                if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.onDismiss(this.bindingAdapterPosition)
                }
            }
            itemView.setOnClickListener(this)

            text.text = StringResources.instance.getStringByKey("offer.confirmed.weNeedYourPhone")
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onAccept(this.bindingAdapterPosition)
            }
        }

        interface PhonePromptListener {
            fun onAccept(position: Int)
            fun onDismiss(position: Int)
        }
    }

    /**
     * The header text is fixed when the holder is created and is never changed on bind.
     */
    private class ProviderHeaderViewHolder(itemView: View) : FeedViewHolder(itemView) {
        val text = itemView.findViewById(R.id.text) as TextView

        init {
            text.text = StringResources.instance.getString(R.string.feed_provider_header)
        }
    }

    private class NotSuitableHeaderViewHolder(itemView: View) : FeedViewHolder(itemView) {
        val text = itemView.findViewById(R.id.text) as TextView

        init {
            text.text = StringResources.instance.getString(R.string.feed_not_suitable_header)
        }
    }

    /**
     * The text is rewritten on every bind from searchHits.
     */
    private class FilterHeaderViewHolder(itemView: View) : FeedViewHolder(itemView) {
        val text = itemView.findViewById(R.id.text) as TextView
    }

    /**
     * The text is formatted on every bind from the DiscountItem's percentage.
     */
    private class DiscountViewHolder(itemView: View) : FeedViewHolder(itemView) {
        val text = itemView.findViewById(R.id.text) as TextView
    }

    /**
     * The three buttons send "good", "okay" or "bad" through onRated, and the close button skips
     * through onClose. Static labels are set once here; the offer and provider texts and the icon
     * tints are set on each bind.
     */
    private class ReviewViewHolder(itemView: View, private val listener: ReviewViewHolder.ReviewListener) : FeedViewHolder(itemView) {
        val titleText = itemView.findViewById(R.id.titleText) as TextView
        val offerText = itemView.findViewById(R.id.offerText) as TextView
        val providerText = itemView.findViewById(R.id.providerText) as TextView

        val closeButton = itemView.findViewById(R.id.closeButton) as View

        val goodButton = itemView.findViewById(R.id.goodButton) as View
        val goodIcon = itemView.findViewById(R.id.goodIcon) as ImageView
        val goodText = itemView.findViewById(R.id.goodText) as TextView

        val okButton = itemView.findViewById(R.id.okButton) as View
        val okIcon = itemView.findViewById(R.id.okIcon) as ImageView
        val okText = itemView.findViewById(R.id.okText) as TextView

        val badButton = itemView.findViewById(R.id.badButton) as View
        val badIcon = itemView.findViewById(R.id.badIcon) as ImageView
        val badText = itemView.findViewById(R.id.badText) as TextView

        init {
            closeButton.setOnClickListener {
                if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.onClose(this.bindingAdapterPosition)
                }
            }
            goodButton.setOnClickListener {
                if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.onRated(this.bindingAdapterPosition, "good")
                }
            }
            okButton.setOnClickListener {
                if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.onRated(this.bindingAdapterPosition, "okay")
                }
            }
            badButton.setOnClickListener {
                if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.onRated(this.bindingAdapterPosition, "bad")
                }
            }

            titleText.text = StringResources.instance.getString(R.string.review_title)
            goodText.text = StringResources.instance.getString(R.string.review_rating_good)
            okText.text = StringResources.instance.getString(R.string.review_rating_ok)
            badText.text = StringResources.instance.getString(R.string.review_rating_bad)
        }

        interface ReviewListener {
            fun onRated(position: Int, review: String)
            fun onClose(position: Int)
        }
    }

    /**
     * The whole card opens the orders list. The event carries no position, so no NO_POSITION check
     * is needed.
     */
    private class OrderMoreViewHolder(itemView: View) : FeedViewHolder(itemView) {
        val text = itemView.findViewById(R.id.text) as TextView

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            EventBus.getDefault().post(NavigateToOrdersEvent())
        }
    }

    /**
     * Tapping passes the position to the adapter, which posts the order-details event for the
     * order at that position.
     */
    private class OrderViewHolder(itemView: View, private val listener: OrderViewHolder.OrderListener) : FeedViewHolder(itemView) {
        val nameText = itemView.findViewById(R.id.list_item_feed_order_name) as TextView
        val detailsText = itemView.findViewById(R.id.list_item_feed_order_details) as TextView

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onOrderClick(this.bindingAdapterPosition)
            }
        }

        interface OrderListener {
            fun onOrderClick(position: Int)
        }
    }

    /**
     * Neither button's action depends on the row, so the callbacks take no position. All texts and
     * layout visibility are set in onBindViewHolder.
     */
    private class NoOffersViewHolder(itemView: View, private val listener: NoOffersViewHolder.NoOffersListener) : FeedViewHolder(itemView) {
        val noOffersTitle = itemView.findViewById(R.id.no_offers_title) as TextView
        val noOffersText = itemView.findViewById(R.id.no_offers_text) as TextView
        val noOffersLayout = itemView.findViewById(R.id.no_offers_layout) as View
        val graphLayout = itemView.findViewById(R.id.offeringStatsGraphLayout) as View
        val graph = itemView.findViewById(R.id.offeringStatsGraph) as OfferingStatsGraph
        val footerText = itemView.findViewById(R.id.offeringStatsFooterText) as TextView
        val tooFarTitle = itemView.findViewById(R.id.too_far_title) as TextView
        val tooFarText = itemView.findViewById(R.id.too_far_text) as TextView
        val tooFarLayout = itemView.findViewById(R.id.too_far_layout) as View
        val devoidTitle = itemView.findViewById(R.id.devoid_title) as TextView
        val devoidText = itemView.findViewById(R.id.devoid_text) as TextView
        val devoidLayout = itemView.findViewById(R.id.devoid_layout) as View

        val showNearestButton = itemView.findViewById(R.id.showNearestButton) as Button
        val suggestButton = itemView.findViewById(R.id.suggestButton) as Button

        init {
            showNearestButton.setOnClickListener {
                listener.onShowNearest()
            }
            suggestButton.setOnClickListener {
                listener.onSuggest()
            }
        }

        interface NoOffersListener {
            fun onShowNearest()
            fun onSuggest()
        }
    }

    /**
     * Tapping the card opens the provider, and the more-offers button asks the adapter to expand
     * the list.
     */
    private class ProviderViewHolder(itemView: View, private val listener: ProviderViewHolder.ProviderListener) : FeedViewHolder(itemView) {
        val providerText = itemView.findViewById(R.id.list_item_provider_text_provider) as TextView
        val newText = itemView.findViewById(R.id.list_item_provider_text_new) as TextView
        val distanceText = itemView.findViewById(R.id.list_item_provider_text_distance) as TextView
        val timeText = itemView.findViewById(R.id.list_item_provider_text_time) as TextView
        /**
         * Some views are declared nullable, so the binders reach them with ?. calls and a layout
         * that lacks one of them still binds.
         */
        val favouriteIcon = itemView.findViewById(R.id.list_item_provider_favourite) as ImageView?
        val blockedIcon = itemView.findViewById(R.id.list_item_provider_blocked) as ImageView?
        val bestIcon = itemView.findViewById(R.id.list_item_provider_best) as ImageView
        val timeIcon = itemView.findViewById(R.id.list_item_provider_icon_time) as ImageView?
        val offersList = itemView.findViewById(R.id.list_item_provider_offers_list) as LinearLayout
        val noOffersText = itemView.findViewById(R.id.list_item_provider_no_offers_text) as TextView?
        val moreOffersButton = itemView.findViewById(R.id.moreOffersButton) as View
        val moreOffersButtonText = itemView.findViewById(R.id.moreOffersButtonText) as TextView

        init {
            itemView.setOnClickListener(this)
            moreOffersButton.setOnClickListener {
                if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.onExpand(this.bindingAdapterPosition)
                }
            }
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onProviderClick(this.bindingAdapterPosition)
            }
        }

        interface ProviderListener {
            fun onProviderClick(position: Int)
            fun onExpand(position: Int)
        }
    }

    /**
     * Card taps open the provider. The binder fills in text and badges only; there is no offer
     * list and no collapse.
     */
    private class ProviderNoOffersViewHolder(itemView: View, private val listener: ProviderNoOffersViewHolder.ProviderNoOffersListener) : FeedViewHolder(itemView) {
        val providerText = itemView.findViewById(R.id.list_item_provider_text_provider) as TextView
        val newText = itemView.findViewById(R.id.list_item_provider_text_new) as TextView
        val distanceText = itemView.findViewById(R.id.list_item_provider_text_distance) as TextView
        val favouriteIcon = itemView.findViewById(R.id.list_item_provider_favourite) as ImageView
        val bestIcon = itemView.findViewById(R.id.list_item_provider_best) as ImageView
        val noOffersText = itemView.findViewById(R.id.list_item_provider_no_offers_text) as TextView

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onProviderClick(this.bindingAdapterPosition)
            }
        }

        interface ProviderNoOffersListener {
            fun onProviderClick(position: Int)
        }
    }

    /**
     * Holds the views for a blocked provider row. Card taps open the provider, just as in the
     * other provider sections.
     */
    private class BlockedProviderViewHolder(itemView: View, private val listener: BlockedProviderViewHolder.BlockedProviderListener) : FeedViewHolder(itemView) {
        val providerText = itemView.findViewById(R.id.list_item_provider_text_provider) as TextView
        val newText = itemView.findViewById(R.id.list_item_provider_text_new) as TextView
        val distanceText = itemView.findViewById(R.id.list_item_provider_text_distance) as TextView
        val timeText = itemView.findViewById(R.id.list_item_provider_text_time) as TextView
        /**
         * Nullable, so bindBlockedProvider reaches these views with ?. calls.
         */
        val timeIcon = itemView.findViewById(R.id.list_item_provider_icon_time) as ImageView?
        val blockedIcon = itemView.findViewById(R.id.list_item_provider_blocked) as ImageView?
        val bestIcon = itemView.findViewById(R.id.list_item_provider_best) as ImageView
        val offersList = itemView.findViewById(R.id.list_item_provider_offers_list) as LinearLayout

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onProviderClick(this.bindingAdapterPosition)
            }
        }

        interface BlockedProviderListener {
            fun onProviderClick(position: Int)
        }
    }

    /**
     * The header text is fixed here. The button count, and whether the button or the header is
     * shown, are set on every bind from blockedExpanded. Any tap asks the adapter to expand.
     */
    private class BlockedHeaderViewHolder(itemView: View, private val listener: BlockedHeaderViewHolder.BlockedHeaderListener) : FeedViewHolder(itemView) {
        val buttonLayout = itemView.findViewById(R.id.buttonLayout) as View
        val headerLayout = itemView.findViewById(R.id.headerLayout) as View
        val buttonText = itemView.findViewById(R.id.buttonText) as TextView
        val headerText = itemView.findViewById(R.id.headerText) as TextView

        init {
            headerText.text = StringResources.instance.getStringByKey("feed.blocked.header")

            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onExpand(this.bindingAdapterPosition)
            }
        }

        interface BlockedHeaderListener {
            fun onExpand(position: Int)
        }
    }

    /**
     * Holds the views for a sold-out provider row. There is no time icon, so the binder only
     * writes the time text.
     */
    private class SoldOutProviderViewHolder(itemView: View, private val listener: SoldOutProviderViewHolder.SoldOutProviderListener) : FeedViewHolder(itemView) {
        val providerText = itemView.findViewById(R.id.list_item_provider_text_provider) as TextView
        val newText = itemView.findViewById(R.id.list_item_provider_text_new) as TextView
        val distanceText = itemView.findViewById(R.id.list_item_provider_text_distance) as TextView
        val timeText = itemView.findViewById(R.id.list_item_provider_text_time) as TextView
        val favouriteIcon = itemView.findViewById(R.id.list_item_provider_favourite) as ImageView?
        val bestIcon = itemView.findViewById(R.id.list_item_provider_best) as ImageView
        val offersList = itemView.findViewById(R.id.list_item_provider_offers_list) as LinearLayout

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onProviderClick(this.bindingAdapterPosition)
            }
        }

        interface SoldOutProviderListener {
            fun onProviderClick(position: Int)
        }
    }

    /**
     * Holds the views for a not-suitable provider row. Card taps open the provider.
     */
    private class NotSuitableProviderViewHolder(itemView: View, private val listener: NotSuitableProviderViewHolder.NotSuitableProviderListener) : FeedViewHolder(itemView) {
        val providerText = itemView.findViewById(R.id.list_item_provider_text_provider) as TextView
        val newText = itemView.findViewById(R.id.list_item_provider_text_new) as TextView
        val distanceText = itemView.findViewById(R.id.list_item_provider_text_distance) as TextView
        val timeText = itemView.findViewById(R.id.list_item_provider_text_time) as TextView
        val timeIcon = itemView.findViewById(R.id.list_item_provider_icon_time) as ImageView?
        val favouriteIcon = itemView.findViewById(R.id.list_item_provider_favourite) as ImageView?
        val bestIcon = itemView.findViewById(R.id.list_item_provider_best) as ImageView
        val offersList = itemView.findViewById(R.id.list_item_provider_offers_list) as LinearLayout

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onProviderClick(this.bindingAdapterPosition)
            }
        }

        interface NotSuitableProviderListener {
            fun onProviderClick(position: Int)
        }
    }

    /**
     * Follows the same button-or-header scheme as the blocked header, driven by soldOutExpanded.
     */
    private class SoldOutHeaderViewHolder(itemView: View, private val listener: SoldOutHeaderViewHolder.SoldOutHeaderListener) : FeedViewHolder(itemView) {
        val buttonLayout = itemView.findViewById(R.id.buttonLayout) as View
        val headerLayout = itemView.findViewById(R.id.headerLayout) as View
        val buttonText = itemView.findViewById(R.id.buttonText) as TextView
        val headerText = itemView.findViewById(R.id.headerText) as TextView

        init {
            headerText.text = StringResources.instance.getStringByKey("feed.soldOut.header")

            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (this.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onExpand(this.bindingAdapterPosition)
            }
        }

        interface SoldOutHeaderListener {
            fun onExpand(position: Int)
        }
    }

    /**
     * The texts and click handlers are all set in onBindViewHolder, because the targets depend on
     * the profile's country.
     */
    private class FooterViewHolder(itemView: View) : FeedViewHolder(itemView) {
        val webRow = itemView.findViewById(R.id.list_item_offer_footer_web) as View
        val webText = itemView.findViewById(R.id.list_item_offer_footer_web_text) as TextView
        val facebookRow = itemView.findViewById(R.id.list_item_offer_footer_fb) as View
        val facebookText = itemView.findViewById(R.id.list_item_offer_footer_fb_text) as TextView
        val instagramRow = itemView.findViewById(R.id.list_item_offer_footer_instagram) as View
        val instagramText = itemView.findViewById(R.id.list_item_offer_footer_instagram_text) as TextView
    }

    /**
     * Removes every row, in every section, whose provider id matches. The removal goes through
     * items.remove, not the iterator, so the iterator is recreated from the start after each one.
     * nextIndex, read before next(), is the removed row's position. The placeholder and section
     * headers are then re-evaluated; searchHits and the filter header are left unchanged.
     */
    fun removeProvider(providerId: Int) {
        var it = items.listIterator()
        while (it.hasNext()) {
            val index = it.nextIndex()
            val item = it.next()
            // These are exactly the types created as ProviderItem subclasses, so the cast to
            // ProviderItem holds for every type listed.
            if (item.type in listOf(VIEW_TYPE_PROVIDER, VIEW_TYPE_PROVIDER_NOT_SUITABLE, VIEW_TYPE_BLOCKED_PROVIDER, VIEW_TYPE_PROVIDER_NO_OFFERS, VIEW_TYPE_PROVIDER_SOLD_OUT)) {
                if ((item as ProviderItem).provider.id == providerId) {
                    items.remove(item)
                    notifyItemRemoved(index)
                    // The scan starts again from the first item. Rows checked earlier are checked
                    // again, and they no longer match once their matching rows are gone.
                    it = items.listIterator()
                }
            }
        }

        updateNoOffers()
        updateProviderHeader()
        updateNotSuitableHeader()
        updateSoldOutHeader()
        updateBlockedHeader()
    }

    /**
     * A null value is stored without any rebind. A non-null value rebinds every row, so offers
     * pick up their currency.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setEnv(e: Env?) {
        env = e
        if (env != null) {
            notifyDataSetChanged()
        }
    }

    /**
     * Does nothing if the value is unchanged. Otherwise it rebinds only the first no-offers card,
     * which is enough to switch its layout.
     */
    fun setDevoid(v: Boolean) {
        if (devoid != v) {
            devoid = v

            for (i in items.indices) {
                if (items[i].type == VIEW_TYPE_NO_OFFERS) {
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Rebinds every no-offers card on each call, even when the stats are the same object as
     * before.
     */
    fun setOfferingStats(stats: OfferingStats?) {
        offeringStats = stats

        for (i in items.indices) {
            if (items[i] is NoOffersItem) {
                notifyItemChanged(i)
            }
        }
    }

    /**
     * A null list returns early and leaves the current order cards in place. A non-null list
     * replaces them, even if it contains no active orders.
     */
    fun setOrders(orders: List<Order?>?) {
        if (orders == null) {
            return
        }

        removeItemsOfType(VIEW_TYPE_ORDER)
        removeItemsOfType(VIEW_TYPE_ORDER_MORE)

        var latest: Order? = null
        var count = 0
        for (order in orders) {
            if (order != null && order.isActive) {
                // The variable name says latest, but the code keeps the order with the earliest
                // fetch end: the kept order is replaced whenever its fetch end is after the
                // candidate's. Example: fetch ends at 18:00, 16:00 and 17:00 keep 16:00. An order
                // kept with a null fetch end is never replaced.
                if (latest != null) {
                    if (latest.fetchEnd != null && latest.fetchEnd!!.isAfter(order.fetchEnd)) {
                        latest = order
                    }
                } else {
                    latest = order
                }
                count++
            }
        }

        latest?.apply {
            notifyItemInserted(insertItem(OrderItem2(this)))
        }

        // count includes the order shown above. Example: three active orders give one order card
        // and a more-orders card with 2.
        if (count > 1) {
            notifyItemInserted(insertItem(OrderMoreItem(count - 1)))
        }
    }

    fun setProfile(newProfile: Profile?) {
        // True only when the profile goes from null to non-null or back. Swapping one profile for
        // another does not count as a login change.
        val loginChanged = (profile == null && newProfile != null) || (profile != null && newProfile == null)
        var tagsChanged = false

        // A tag change is recorded only when both the old and the new profile have non-null tags
        // and those tags differ. Tags appearing or disappearing do not count.
        if (profile != null && profile!!.requiredTags != null) {
            if (newProfile?.requiredTags != null) {
                tagsChanged = profile!!.requiredTags != newProfile.requiredTags
            }
        }

        profile = newProfile

        // The login card is removed before it may be inserted again, so there is never more than
        // one.
        removeItemsOfType(VIEW_TYPE_LOGIN)

        var refreshProviders = true
        if (profile == null) {
            notifyItemInserted(insertItem(LoginItem()))
        } else {
            // A null profile always refreshes the providers. A non-null profile refreshes them
            // only when the login state changed or the tags changed.
            refreshProviders = tagsChanged
        }

        if (loginChanged || refreshProviders) {
            // Providers are copied out first because updateProvider edits items, and iterating
            // items directly while that happens would break the iteration. contains drops repeats,
            // since one provider can have rows in several sections. Only providers that already
            // have a row are re-evaluated.
            val providers = ArrayList<DetailedProvider>()

            for (item in items) {
                if (item is ProviderItem) {
                    if (!providers.contains(item.provider)) {
                        providers.add(item.provider)
                    }
                }
            }

            for (p in providers) {
                updateProvider(p)
            }

            updateProviderHeader()
            updateNotSuitableHeader()
            updateSoldOutHeader()
            updateBlockedHeader()
        }

        // The discount and review cards are refreshed on every call, whether or not the provider
        // rows were refreshed.
        updatePortionDiscount()
        updateReviewOrders(profile?.reviewableOrders)
    }

    /**
     * Places one provider into the feed sections that fit the current profile: available (suitable
     * offers with units left), not suitable, sold out, blocked, and, only during a matching
     * search, no offers. For each section, an existing row with the same id is updated in place or
     * removed, and a missing row is inserted. It writes isFavorite and each offer's isSuitable
     * onto the objects, and insertItem's weights and the binders read those values.
     */
    fun updateProvider(provider: DetailedProvider?) {
        if (provider == null) {
            return
        }

        // Without a profile no provider is blocked, none is a favourite, and every offer counts as
        // suitable.
        val isBlocked = profile?.isBlockedProvider(provider.id) ?: false

        var p = provider
        val hasActive = p.hasActiveOffers()
        var hasAvailable = false
        var hasNotAvailable = false
        val hasSoldOut = p.hasSoldOutOffers()

        // The placeholder is removed as soon as the provider has active offers, even if they end
        // up only in the blocked section. In that case nothing later in this call puts the
        // placeholder back.
        if (hasActive) removeItemsOfType(VIEW_TYPE_NO_OFFERS)

        // Mark all offers as suitable/not suitable

        p.isFavorite = profile?.isFavouriteProvider(p.id) ?: false

        // isSuitable is written onto each offer here, and addOfferViews and the bind methods read
        // it later. Example: offers (suitable, 2 left) and (unsuitable, 0 left) give hasAvailable
        // true and hasNotAvailable false.
        for (offer in p.offers) {
            offer.isSuitable = profile?.isOfferSuitable(offer) ?: true

            if (offer.isSuitable && offer.unitsLeft > 0) {
                hasAvailable = true
            } else if (!offer.isSuitable && offer.unitsLeft > 0) {
                hasNotAvailable = true
            }
        }

        // A blocked provider never gets an available or not-suitable row. hasSoldOut is left
        // alone, so it can still appear in the sold-out section as well as the blocked one.
        if (isBlocked) {
            hasAvailable = false
            hasNotAvailable = false
        }

        // Each flag is cleared when an existing row of that kind is found for this id, so a single
        // call adds at most one row per section.
        var addActiveProvider = true
        var addNotSuitableProvider = true
        var addSoldOutProvider = true
        var addBlockedProvider = true
        var addNoOffersProvider = true

        var it = items.listIterator()

        // After any removal through items.remove, a fresh iterator starts again from the top. Rows
        // already handled are seen again, and the cleared add flags stop that second pass from
        // leading to duplicate inserts.
        while (it.hasNext()) {
            val index = it.nextIndex()
            val item = it.next()
            if (item.type == VIEW_TYPE_PROVIDER) {
                val providerItem = item as ProviderItem
                if (providerItem.provider.id == provider.id) {
                    if (hasAvailable) {
                        // The row keeps its old weight and position. Only its data is replaced
                        // before the rebind.
                        providerItem.provider = provider
                        notifyItemChanged(index)
                    } else {
                        items.remove(item)
                        notifyItemRemoved(index)
                        it = items.listIterator()
                    }
                    addActiveProvider = false
                }
            } else if (item.type == VIEW_TYPE_PROVIDER_NOT_SUITABLE) {
                val providerItem = item as ProviderItem
                if (providerItem.provider.id == provider.id) {
                    if (hasNotAvailable) {
                        providerItem.provider = provider
                        notifyItemChanged(index)
                    } else {
                        items.remove(item)
                        notifyItemRemoved(index)
                        it = items.listIterator()
                    }
                    addNotSuitableProvider = false
                }
            } else if (item.type == VIEW_TYPE_PROVIDER_NO_OFFERS) {
                val providerItem = item as ProviderItem
                if (providerItem.provider.id == provider.id) {
                    // A no-offers row survives only while a search is active, the provider still
                    // has no active offers, and the provider still matches the search.
                    if (isSearching() && !provider.hasActiveOffers() && provider.matchesSearch(searchQuery, searchFilter)) {
                        providerItem.provider = provider
                        notifyItemChanged(index)
                    } else {
                        items.remove(item)
                        notifyItemRemoved(index)
                        it = items.listIterator()
                    }
                    addNoOffersProvider = false
                }
            } else if (item.type == VIEW_TYPE_PROVIDER_SOLD_OUT) {
                val providerItem = item as ProviderItem
                if (providerItem.provider.id == provider.id) {
                    if (hasSoldOut) {
                        providerItem.provider = provider
                        notifyItemChanged(index)
                    } else {
                        items.remove(item)
                        notifyItemRemoved(index)
                        it = items.listIterator()
                    }
                    addSoldOutProvider = false
                }
            } else if (item.type == VIEW_TYPE_BLOCKED_PROVIDER) {
                val providerItem = item as ProviderItem
                if (providerItem.provider.id == provider.id) {
                    // A blocked row stays while the provider is still blocked and has any active
                    // offers, whatever their suitability.
                    if (isBlocked && hasActive) {
                        providerItem.provider = provider
                        notifyItemChanged(index)
                    } else {
                        items.remove(item)
                        notifyItemRemoved(index)
                        it = items.listIterator()
                    }
                    addBlockedProvider = false
                }
            }
        }

        // An available row existed and has just been removed, so the provider header is
        // re-checked. When the provider has no active offers at all, the placeholder may come
        // back.
        if (!hasAvailable && !addActiveProvider) {
            updateProviderHeader()
            if (!hasActive) updateNoOffers()
        }

        // New rows are placed by weight, and then the matching section header is checked or
        // inserted.
        if (hasAvailable && addActiveProvider) {
            notifyItemInserted(insertItem(ProviderItem(provider)))
            updateProviderHeader()
        }

        if (hasNotAvailable && addNotSuitableProvider) {
            notifyItemInserted(insertItem(NotSuitableProviderItem(provider)))
            updateNotSuitableHeader()
        }

        if (hasSoldOut && addSoldOutProvider) {
            notifyItemInserted(insertItem(SoldOutProviderItem(provider)))
            updateSoldOutHeader()
        }

        // Uses the same condition as the keep test for an existing blocked row: still blocked and
        // with at least one active offer.
        if (isBlocked && hasActive && addBlockedProvider) {
            notifyItemInserted(insertItem(BlockedProviderItem(provider)))
            updateBlockedHeader()
        }

        // Uses the same test as the keep rule for an existing no-offers row, so this row only
        // appears while a search matches a provider that has no active offers.
        if (addNoOffersProvider) {
            if (isSearching() && !provider.hasActiveOffers() && provider.matchesSearch(searchQuery, searchFilter)) {
                notifyItemInserted(insertItem(NoOffersProviderItem(provider)))
            }
        }
    }

    /**
     * The count is reset before applySearch runs, because applySearch only adds to searchHits.
     */
    fun updateSearch(query: String?, filter: String?) {
        searchQuery = query
        searchFilter = filter
        searchHits = 0
        applySearch()
    }

    /**
     * Acts only when the value changes. It rebinds the no-offers card and re-checks the filter
     * header, which is removed while tooFar is set.
     */
    fun setTooFar(v: Boolean) {
        if (v != tooFar) {
            tooFar = v

            for (i in items.indices) {
                if (items[i].type == VIEW_TYPE_NO_OFFERS) {
                    notifyItemChanged(i)
                    break
                }
            }

            updateFilterHeader()
        }
    }

    /**
     * Adds the card only when none is present, so repeated calls leave a single
     * background-location card.
     */
    fun addBackgroundLocation() {
        for (item in items) {
            if (item.type == VIEW_TYPE_BACKGROUND_LOCATION) {
                return
            }
        }

        notifyItemInserted(insertItem(BackgroundLocationItem()))
    }

    /**
     * Adds the card only when none is present, so repeated calls leave a single phone-number
     * prompt.
     */
    fun addPhonePrompt() {
        for (item in items) {
            if (item.type == VIEW_TYPE_PHONE_PROMPT) {
                return
            }
        }

        notifyItemInserted(insertItem(PhonePromptItem()))
    }

    /**
     * Rebuilds the list with only the placeholder and the footer. It reports no per-item changes,
     * only one full refresh at the end. The profile, env, search state, flags and offering stats
     * are all left unchanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun reset() {
        items.clear()

        insertItem(NoOffersItem())
        insertItem(FooterItem())

        notifyDataSetChanged()
    }

    /**
     * These values only need to be distinct, because they serve as RecyclerView view types and are
     * compared for equality. The order of rows comes from the weights in insertItem, not from
     * these numbers.
     */
    companion object {
        private const val VIEW_TYPE_PROVIDER_HEADER = 5
        private const val VIEW_TYPE_PROVIDER = 6
        private const val VIEW_TYPE_PROVIDER_NO_OFFERS = 17
        private const val VIEW_TYPE_PROVIDER_SOLD_OUT = 10
        private const val VIEW_TYPE_BLOCKED_PROVIDER = 19
        private const val VIEW_TYPE_PROVIDER_NOT_SUITABLE = 8
        private const val VIEW_TYPE_NO_OFFERS = 2
        private const val VIEW_TYPE_LOGIN = 1
        private const val VIEW_TYPE_DISCOUNT = 12
        private const val VIEW_TYPE_ORDER = 3
        private const val VIEW_TYPE_ORDER_MORE = 4
        private const val VIEW_TYPE_REVIEW = 16
        private const val VIEW_TYPE_FOOTER = 11
        private const val VIEW_TYPE_FILTER_HEADER = 13
        private const val VIEW_TYPE_NOT_SUITABLE_HEADER = 7
        private const val VIEW_TYPE_BACKGROUND_LOCATION = 14
        private const val VIEW_TYPE_PHONE_PROMPT = 20
        private const val VIEW_TYPE_RATE_APP = 15
        private const val VIEW_TYPE_SOLD_OUT_HEADER = 9
        private const val VIEW_TYPE_BLOCKED_HEADER = 18
    }
}
