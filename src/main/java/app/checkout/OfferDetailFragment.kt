/*
 * Shows the details of one offer, and lets the user pick a quantity, start an order, translate the
 * text, view ratings and contact the provider. The view only renders; all logic lives in an
 * OfferPresenter. The factory puts the offer id, the provider as JSON, a location, a "from" string
 * and a filter flag into the arguments. onCreateView reads them back and builds the presenter. The
 * presenter is started and stopped with onStart/onStop, together with EventBus registration, and
 * is detached before the binding is cleared in onDestroyView. The presenter then calls the
 * OfferView setters and the two render methods: showOffer for FirebaseOffer/DetailedProvider and
 * showOfferWithProvider for Offer/Provider.
 */
package app.checkout

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.FirebaseOffer
import club.calravo.android.model.Offer
import club.calravo.android.model.Profile
import club.calravo.android.model.Provider
import club.calravo.android.model.Tag
import club.calravo.android.model.Tags
import app.dialogs.DialogHelper
import app.dialogs.MapIcons.dpToPx
import app.dialogs.ViewAnimations
import app.dialogs.hide
import app.dialogs.setVisible
import app.dialogs.show
import events.FacebookLoginEvent
import app.onboarding.DialogItem
import app.onboarding.DialogItemAdapter
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.FragmentOfferBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

class OfferDetailFragment : HomeFragment(), OfferView {

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws a
     * NullPointerException if a view callback arrives outside that window.
     */
    private var _binding: FragmentOfferBinding? = null
    private val binding get() = _binding!!

    /**
     * Created in onCreateView only when an offer id is present, and cleared in onDestroyView.
     * requirePresenter throws when it is null, so click handlers rely on it existing.
     */
    private var presenter: OfferPresenter? = null
    private val requirePresenter get() = presenter!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentOfferBinding.inflate(inflater, container, false)

        val offerId: Int
        val providerJson: String?
        val location: LatLng?
        val from: String?
        val filter: Boolean
        // Stays null when there are no arguments or when the provider JSON cannot be parsed. The
        // presenter then receives no provider.
        var provider: DetailedProvider? = null
        val args = arguments

        if (args != null) {
            // These keys must match the ones written by newInstance. Bundle.getInt returns 0, not
            // -1, when "offer" is absent, so only the no-arguments branch below yields -1.
            location = args.getParcelable<LatLng>("location")
            offerId = args.getInt("offer")
            providerJson = args.getString("provider")
            from = args.getString("from")
            filter = args.getBoolean("filter")
            val gson = Backend.createGson()
            // A malformed JSON string is caught and printed here instead of crashing view
            // creation, which leaves provider null.
            try {
                provider = gson.fromJson(providerJson, DetailedProvider::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } else {
            filter = false
            // -1 marks "no offer" and is checked just below.
            offerId = -1
            location = null
            from = null
        }

        // With no offer, the fragment pops itself. It must still return a view, and it leaves
        // presenter null, so the lifecycle methods that use presenter?. skip it.
        if (offerId == -1) {
            popBackStack()
            return binding.root
        }
        presenter = OfferPresenter(this, offerId, provider, location, from, filter)
        return binding.root
    }

    /**
     * The presenter is detached before _binding is nulled, so it stops calling view setters before
     * those setters lose their binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
        presenter = null
        _binding = null
    }

    /**
     * Delivered only while registered, between onStart and onStop. A login event makes the
     * presenter reload.
     */
    @Subscribe
    fun onLoggedInEvent(event: FacebookLoginEvent) {
        presenter?.onRefresh()
    }

    override fun onStart() {
        super.onStart()
        presenter?.start()
        // Registration is paired with the unregister in onStop, so events arrive only while the
        // fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        presenter?.stop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The close icon and up-navigation simply pop the back stack.
        binding.toolbar.root.setNavigationIcon(R.drawable.ic_close_black_24dp)
        binding.toolbar.root.setNavigationOnClickListener(this::onNavigateUpClicked)
        binding.toolbar.root.inflateMenu(R.menu.menu_offer)

        // setNewUserHint may have stored loggedIn before this menu existed. This reapplies the
        // flag to the help item once the toolbar is inflated.
        if (loggedIn) {
            binding.toolbar.root.menu.findItem(R.id.help).isVisible = true
        }
        // The listener returns the Boolean from onToolbarMenuItemSelected, which says whether the
        // click was consumed.
        binding.toolbar.root.setOnMenuItemClickListener {
            onToolbarMenuItemSelected(it)
        }

        // Labels come from StringResources at runtime rather than from the layout. The photo info
        // text is looked up by string key.
        binding.portionsHeaderText.text = StringResources.getString(R.string.fragment_offer_portions_header)
        binding.orderButtonText.text = StringResources.getString(R.string.common_continue)
        binding.translateButton.text = StringResources.getString(R.string.fragment_offer_translate)
        binding.undoTranslationsButton.text = StringResources.getString(R.string.fragment_offer_undo_translate)
        binding.photoInfoBubble.text = StringResources.getStringByKey("offer.photo.info.text")

        // The plus button increments through onProvidersClicked, minus decrements through
        // onSecondaryActionClicked, and the order button goes to onShareClicked, which calls
        // presenter.onBuyClicked.
        binding.amountPlusButton.setOnClickListener(this::onProvidersClicked)
        binding.amountMinusButton.setOnClickListener(this::onSecondaryActionClicked)
        binding.orderButton.setOnClickListener(this::onShareClicked)
        binding.translateButton.setOnClickListener(this::onTranslateClicked)
        binding.undoTranslationsButton.setOnClickListener(this::onUndoTranslateClicked)
        binding.photoLayout.setOnClickListener(this::onPhotoToggleClicked)
        binding.photoInfoButton.setOnClickListener(this::onPhotoInfoToggleClicked)

        // The info bubble can be closed by tapping the bubble itself, as well as by the info
        // toggle button.
        binding.photoInfoBubble.setTextColor(ContextCompat.getColor(requireContext(), R.color.textDefault))
        binding.photoInfoBubble.setOnClickListener(this::onPhotoInfoDismissClicked)
    }

    private fun onNavigateUpClicked(v: View?) {
        popBackStack()
    }

    /**
     * Returns true for the help and share items and false for any other item, so other items are
     * left to other handlers.
     */
    private fun onToolbarMenuItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.help -> {
                requirePresenter.onTermsClicked()
                true
            }
            R.id.share -> {
                requirePresenter.showOfferInfo()
                true
            }
            else -> false
        }
    }

    /**
     * Set by setNewUserHint and read in onViewCreated to decide whether the help menu item is
     * visible.
     */
    private var loggedIn = false

    /**
     * Translation starts only after the user closes this disclaimer, because the dismiss callback
     * asks the presenter to translate.
     */
    override fun showFirstTimeHint() {
        DialogHelper.showBaseDialog(context,
                StringResources.getString(R.string.fragment_offer_translate_disclaimer_title),
                StringResources.getString(R.string.fragment_offer_translate_disclaimer_text),
                R.drawable.robot
        ) { onDisclaimerDismissed(it) }
    }

    private fun onDisclaimerDismissed(di: DialogInterface?) {
        requirePresenter.translateOffer()
    }

    /**
     * Stores the flag for onViewCreated and updates the help item through safe calls, since the
     * binding may not exist yet. The options menu is invalidated only while attached, because
     * requireActivity throws otherwise.
     */
    override fun setNewUserHint(newUserHint: Boolean) {
        this.loggedIn = newUserHint
        _binding?.toolbar?.root?.menu?.findItem(R.id.help)?.isVisible = newUserHint

        if (activity!=null) {
            requireActivity().invalidateOptionsMenu()
        }
    }

    /**
     * The price line is currentPrice times quantity; for example, a unit price of 4 and a quantity
     * of 3 shows 12. It is formatted with the provider's currency, or the generic currency
     * formatter when there is none, and hidden when there is no offer.
     */
    override fun setQuantity(quantity: Int, offer: FirebaseOffer?, currency: Currency?, animate: Boolean) {
        binding.amountText.text = quantity.toString()
        if (animate) {
            ViewAnimations.bounceMedium(binding.amountText)
        }

        if (offer == null) {
            binding.orderButtonPriceText.hide()
        } else {
            binding.orderButtonPriceText.show()
            val price = offer.currentPrice * quantity
            binding.orderButtonPriceText.text = currency?.getCurrencyString(price) ?: Currency.getCurrencyValueString(price, true)
            if (animate) {
                ViewAnimations.bounceMedium(binding.orderButtonPriceText)
            }
        }
    }

    override fun setMinusEnabled(enabled: Boolean) {
        binding.amountMinusButton.isEnabled = enabled
    }

    override fun setPlusEnabled(enabled: Boolean) {
         binding.amountPlusButton.isEnabled = enabled
    }

    /**
     * Chooses among three strings. 0 gives the "none" text, 1 the singular text, and larger counts
     * the plural text, formatted with the count, e.g. 5.
     */
    override fun setUnitsLeft(unitsLeft: Int, animate: Boolean) {
        if (unitsLeft == 0) {
            binding.portionsText.text = StringResources.getString(R.string.fragment_offer_portions_none)
        } else {
            val resId = if(unitsLeft>1) R.string.fragment_offer_portions else R.string.fragment_offer_portions_one
            binding.portionsText.text = StringResources.format(StringResources.getString(resId),
                    unitsLeft)
        }

        // Both the text and its icon bounce, so the change is noticeable.
        if (animate) {
            ViewAnimations.bounceStrong(binding.portionsText)
            ViewAnimations.bounceStrong(binding.portionsIcon)
        }
    }

    /**
     * Unlike setQuantity, the name and the description bounce on every update.
     */
    override fun setName(name: String?) {
        binding.offerNameText.text = name
        ViewAnimations.bounceMedium(binding.offerNameText)
    }

    override fun setDescription(description: String?) {
        binding.descriptionText.text = description
        ViewAnimations.bounceMedium(binding.descriptionText)
    }

    override fun setOrderInProgress(inProgress: Boolean) {
        // GONE rather than INVISIBLE, so the indicator takes no space when idle.
        binding.busyIndicator.visibility = if(inProgress)View.VISIBLE else View.GONE
    }


    /**
     * The provider name falls back to "" when null. Only the positive button continues the order
     * through presenter.onOrderClicked; either button closes the dialog.
     */
    override fun showFarAwayWarning(providerName: String?, distance: Int) {
        AlertDialog.Builder(requireActivity())
                .setMessage(StringResources.format(
                        StringResources.getString(R.string.fragment_offer_distance_warning),
                        providerName ?: "",
                        distance
                ))
                .setPositiveButton(StringResources.getString(R.string.ok))
                { di, i -> onDistanceWarningConfirmed(di, i) }
                .setNegativeButton(StringResources.getString(R.string.cancel))
                    { di, i -> onDistanceWarningCancelled(di, i) }
                .show()
    }

    private fun onDistanceWarningConfirmed(di: DialogInterface?, i: Int) {
        requirePresenter.onOrderClicked()
    }

    private fun onDistanceWarningCancelled(di: DialogInterface?, i: Int) {

    }

    /**
     * When translation is offered, exactly one of the translate and undo buttons is visible,
     * depending on whether the text is already translated. Otherwise both are hidden.
     */
    override fun setTranslationState(translationVisible: Boolean, translationTranslated: Boolean) {
        if(translationVisible) {
            binding.translateButton.setVisible(!translationTranslated)
            binding.undoTranslationsButton.setVisible(translationTranslated)
        } else {
            binding.translateButton.setVisible(false)
            binding.undoTranslationsButton.setVisible(false)
        }
    }

    /**
     * The same button reads "continue" when logged in and shows a not-logged-in prompt otherwise.
     */
    override fun setLoggedIn(loggedIn: Boolean) {
        binding.orderButtonText.text =
            if (loggedIn) StringResources.getString(R.string.common_continue)
            else StringResources.getString(R.string.fragment_offer_not_logged_in)
    }

    override fun setTranslating(translating: Boolean) {
        binding.translateProgressBar.setVisible(translating)
    }

    /**
     * Skipped when the fragment has no context or there is no offer. The dialog layout is inflated
     * without a parent because the AlertDialog hosts it.
     */
    override fun showPickupWarning(offer: FirebaseOffer?) {
        if (context != null && offer != null) {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_pickup_warning, null)

            val textView = view.findViewById<TextView>(R.id.text)
            val askText = view.findViewById<TextView>(R.id.ask_text)
            val checkBox = view.findViewById<CheckBox>(R.id.ask_checkbox)

            textView.text = StringResources.format(StringResources.getString(R.string.fragment_offer_pickup_warning),
                    offer.formattedFetchStartTime, offer.formattedFetchEndTime)
            askText.text = StringResources.getString(R.string.dont_show_again)

            // The presenter receives the inverse of the checkbox state: checking the box passes
            // false to setAutoTranslate.
            checkBox.setOnCheckedChangeListener { _, checked -> onDontShowAgainChanged(checked) }

            // The positive button confirms the order through presenter.confirmOrder, and the
            // negative button only closes the dialog.
            AlertDialog.Builder(requireActivity())
                    .setView(view)
                    .setPositiveButton(
                            StringResources.getString(R.string.ok)) { di, i -> onPickupWarningConfirmed(di, i) }
                    .setNegativeButton(
                            StringResources.getString(R.string.cancel)) { di, i -> onPickupWarningCancelled(di, i) }
                    .show()
        }
    }

    private fun onDontShowAgainChanged(checked: Boolean) {
        requirePresenter.setAutoTranslate(!checked)
    }

    /**
     * Called from the pickup warning dialog; the order goes ahead only through this path.
     */
    private fun onPickupWarningConfirmed(di: DialogInterface, i: Int, ) {
        requirePresenter.confirmOrder()
    }

    private fun onPickupWarningCancelled(di: DialogInterface, i: Int, ) {
    }

    override fun setOrderButtonEnabled(enabled: Boolean) {
        binding.orderButton.isEnabled = enabled
    }

    /**
     * The call item is added only when the provider has a phone number. The map item is always
     * added, so a list position does not map to a fixed action.
     */
    override fun showProvider(provider: DetailedProvider) {
        val phone = DialogItem(R.drawable.ic_call, StringResources.getStringByKey("providerCard.menu.call"))
        val map = DialogItem(R.drawable.ic_map_black_24dp, StringResources.getStringByKey("settings.favorites.menu.show"))

        val dialogItems = ArrayList<DialogItem>()
        if(provider.hasPhoneNumber()) {
            dialogItems.add((phone))
        }
        dialogItems.add(map)

        val adapter = DialogItemAdapter(requireContext(), dialogItems)

        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        // The dialog sees only an index, so the list and both item objects are passed along to
        // resolve which action was chosen.
        builder.setAdapter(adapter) { di, i -> onProviderActionSelected(dialogItems, phone, map, di, i) }
        builder.setNegativeButton(StringResources.getString(R.string.cancel), null)
        builder.setTitle(provider.name)
        builder.show()
    }

    /**
     * Resolves the index against the same list that backs the adapter. Without a phone number,
     * index 0 is the map item; with one, index 0 is call and index 1 is map.
     */
    private fun onProviderActionSelected(dialogItems: java.util.ArrayList<DialogItem>, phone: DialogItem, map: DialogItem, di: DialogInterface, i: Int) {
        val selectedItem = dialogItems[i]
        if (phone == selectedItem) {
            requirePresenter.callProvider()
        } else if (map == selectedItem) {
            requirePresenter.onProviderSelected()
        }
        // Dismissed explicitly after handling the choice.
        di.dismiss()
    }

    override fun showTermsDialog() {
        DialogHelper.showTutorialDialog(context, 1)
    }

    /**
     * Nothing is shown for a null offer. The share text is the offer name inserted into a
     * localized template.
     */
    override fun showShareDialog(offer: FirebaseOffer?) {
        if (offer == null) return
        DialogHelper.showOfferShareDialog(this, offer.name, offer.id,
                StringResources.format(StringResources.getString(R.string.offer_share_text), offer.name))
    }


    /**
     * Full render for the FirebaseOffer model. The presenter may call it again, for example after
     * a refresh or a translation, so every branch sets or clears its views instead of assuming a
     * fresh layout.
     */
    @SuppressLint("SetTextI18n")
    override fun showOffer(offer: FirebaseOffer?, provider: DetailedProvider?, currency: Currency?, tags: Tags?, profile: Profile?) {
        // Both the offer and the provider are needed. If either is missing, nothing is rendered.
        if (offer == null || provider == null) return
        val photoUrl = offer.imageUrl

        if(photoUrl != null) {
            binding.photoLayout.show()

            // The thumbnail load hides the progress bar on success and the whole photo area on
            // failure. Returning false lets Glide still apply the resource or its error handling
            // to the target.
            Glide.with(this)
                    .load(photoUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean): Boolean {

                            binding.photoProgressBar.hide()
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            binding.photoLayout.setVisible(false)
                            return false
                        }

                    })
                    .into(binding.photo)

            // A second, listener-free load fills the zoomed image, which onPhotoToggleClicked
            // shows and hides.
            Glide.with(this)
                .load(photoUrl)
                .into(binding.zoomedPhoto)

        } else {
            binding.photoLayout.hide()
        }

        // The translated name is preferred when present, so after translation the title switches
        // language.
        binding.offerNameText.text = offer.translatedName ?: offer.name

        // formattedOrderEndTime is asserted non-null, so a missing value throws here.
        binding.orderTimeText.text = StringResources.format(StringResources.getString(R.string.fragment_offer_order_before),
                offer.formattedOrderEndTime!!)
        // Before pickup opens, a "between start and end" text with a highlight background is
        // shown; afterwards, only the end time is shown. Setting the background to null clears a
        // highlight left by an earlier call.
        if (offer.isBeforePickupTime) {
            binding.fetchTimeText.text = StringResources.format(StringResources.getString(R.string.fragment_offer_pickup_between),
                    offer.formattedFetchStartTime, offer.formattedFetchEndTime)

            binding.fetchTimeText.background = ContextCompat.getDrawable(requireContext(), R.drawable.text_highlight_background)

        } else {
            binding.fetchTimeText.text = StringResources.format(StringResources.getString(R.string.fragment_offer_pickup_before),
                    offer.formattedFetchEndTime)
            binding.fetchTimeText.background = null
        }


        // Not animated here; setUnitsLeft animates only when the presenter calls it directly with
        // animate set.
        setUnitsLeft(offer.unitsLeft, false)

        // Only an empty string hides the description. Otherwise the translated description is
        // preferred over the original.
        if (offer.description == "") {
            binding.descriptionText.hide()
        } else {
            binding.descriptionText.text = offer.translatedDescription ?: offer.description
        }

        binding.priceText.text = currency?.getCurrencyString(offer.currentPrice) ?: Currency.getCurrencyValueString(offer.currentPrice, true)

        // The strike-through flag is added to the current price's paint flags, so the original
        // price keeps the same text styling but is crossed out.
        if (offer.originalPrice != null) {
            binding.originalPriceText.show()
            binding.originalPriceText.paintFlags = (binding.priceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
            binding.originalPriceText.text = currency?.getCurrencyString(offer.originalPrice) ?: Currency.getCurrencyValueString(offer.originalPrice, true)
        } else {
            binding.originalPriceText.hide()
        }

        binding.providerNameText.text = provider.name
        binding.addressText.text = provider.address
        binding.distanceText.text = provider.getDistanceText(context)

        binding.providerNameText.setOnClickListener(this::onProviderNameClicked)

        // Only show ratings when the profile's features allow it
        val showRatings = profile?.features?.showPublicRatings ?: false

        // Show ratings
        if (showRatings && provider.reviewCounts != null) {
            binding.ratingLayout.show()

            val rating = provider.reviewCounts!!
            // Each share is a fraction turned into a truncated percentage, and its bar width is
            // that percentage of 80 dp. For example, 0.756 gives 75, and 75 / 100 × 80 = 60 dp,
            // which dpToPx converts to pixels.
            val goodPercentage = (rating.goodPercentage * 100.0).toInt()
            // Any "!" is removed from the "good" label before it is combined with the percentage.
            val good = StringResources.getString(R.string.review_rating_good).replace("!", "")
            binding.goodPercentageBar.layoutParams.width = dpToPx((goodPercentage / 100.0 * 80.0).toInt()).toInt()
            binding.ratingText.text = "" + goodPercentage + "% " + good
            // The summary line is reused as the text of the "good" row in the detailed breakdown.
            binding.goodPercentageText.text = binding.ratingText.text

            val okayPercentage = (rating.okayPercentage * 100.0).toInt()
            binding.okayPercentageBar.layoutParams.width = dpToPx((okayPercentage / 100.0 * 80.0).toInt()).toInt()
            val ok = StringResources.getString(R.string.review_rating_ok)
            binding.okayPercentageText.text = "" + okayPercentage + "% " + ok

            val badPercentage = (rating.badPercentage * 100.0).toInt()
            binding.badPercentageBar.layoutParams.width = dpToPx((80.0 * (badPercentage / 100.0)).toInt()).toInt()
            val bad = StringResources.getString(R.string.review_rating_bad)
            binding.badPercentageText.text = "" + badPercentage + "% " + bad

            val ratingCountStr = StringResources.getString(R.string.review_ratings_count)
            // The total review count is inserted into the localized count template.
            binding.ratingCountText.text = StringResources.format(ratingCountStr, rating.totalReviewCount)
        } else {
            binding.ratingLayout.hide()
        }

        // The best-of icon is applied only when the flag is set.
        if(provider.isBestOf) {
            binding.providerIcon.setImageResource(R.drawable.ic_best_of_resq)
        }


        // Tapping the summary expands it into the detailed breakdown; see onRatingsClicked.
        binding.ratingLayout.setOnClickListener(this::onRatingsClicked)

        // Show tags, diet tags first
        if (tags != null && offer.tags != null) {
            // Tag ids are resolved against the tags catalogue, and ids it does not know are
            // skipped. Diet tags are collected first and food tags appended after them. For
            // example, ids [food A, diet B, unknown C] render as B, A.
            val foodTags = ArrayList<Tag>()
            val dietaryTags = ArrayList<Tag>()
            for (tagId in offer.tags!!) {
                val tag = tags.getTag(tagId) ?: continue

                if (tag.isDietTag()) {
                    dietaryTags.add(tag)
                } else {
                    foodTags.add(tag)
                }
            }

            dietaryTags.addAll(foodTags)

            // Existing tag views are removed first, so repeated calls do not duplicate the list.
            binding.tagList.removeAllViews()
            for (tag in dietaryTags) {
                val offerTagView = View.inflate(context, R.layout.list_item_offer_tag, null)

                val tagText = offerTagView.findViewById<TextView>(R.id.text)
                val tagIcon = offerTagView.findViewById<ImageView>(R.id.icon)

                tagText.text = tag.name
                // Each tag icon loads asynchronously into its own inflated row.
                Glide.with(requireContext()).load(tag.iconUrl).into(tagIcon)
                binding.tagList.addView(offerTagView)
            }
        }

        // Sold out means zero or fewer units left. The order panel shows only when the offer is
        // neither sold out nor expired; if both are true, the sold-out text wins.
        val isExpired = offer.isExpired
        val isSoldOut = offer.unitsLeft <= 0

        binding.makeOrderLayout.visibility = if(!isExpired && !isSoldOut) View.VISIBLE else View.GONE
        binding.expiredText.visibility = if(isExpired||isSoldOut) View.VISIBLE else View.GONE

        if(isSoldOut) {
            binding.expiredText.text = StringResources.getString(R.string.fragment_offer_sold_out)
        } else if(isExpired) {
            binding.expiredText.text = StringResources.getString(R.string.fragment_offer_expired)
        }

        // show calculation of one portion discount
        if(profile?.hasPortionDiscount() == true) {
            val value = profile.portionDiscountPercentage
            binding.discountTooltipText.text = StringResources.format(StringResources.getString(R.string.fragment_offer_discount_oneportion_tooltip), "${value}%")
            binding.discountTooltip.show()
        } else {
            binding.discountTooltip.hide()
        }
    }

    /**
     * A lighter render for the Offer/Provider model. It has no load listener, no translation, no
     * ratings, no distance and no best-of icon. Tags use the compact row, units left come from
     * quantity, and the currency comes from the provider.
     */
    override fun showOfferWithProvider(offer: Offer?, provider: Provider?, profile: Profile?) {
        if (offer == null || provider == null) return
        val photoUrl = offer.imageUrl
        if(photoUrl != null) {
            binding.photoLayout.show()

            Glide.with(this)
                    .load(photoUrl)
                    .into(binding.photo)
        } else {
            binding.photoLayout.hide()
        }

        binding.offerNameText.text = offer.name

        // All three formatted times are asserted non-null, so a missing value throws.
        binding.orderTimeText.text = StringResources.format(StringResources.getString(R.string.fragment_offer_order_before),
                offer.formattedOrderEndTime!!)
        if (offer.isBeforePickupTime) {
            binding.fetchTimeText.text = StringResources.format(StringResources.getString(R.string.fragment_offer_pickup_between),
                    offer.formattedFetchStartTime!!, offer.formattedFetchEndTime!!)
        } else {
            binding.fetchTimeText.text = StringResources.format(StringResources.getString(R.string.fragment_offer_pickup_before),
                    offer.formattedFetchEndTime!!)
        }
        setUnitsLeft(offer.quantity, false)

        val description = offer.description
        // Unlike showOffer, both a null and an empty description hide the text view.
        if (description == null || description == "") {
            binding.descriptionText.hide()
        } else {
            binding.descriptionText.text = description
        }

        // With no provider currency, the price falls back to the generic formatter with the same
        // flag used elsewhere.
        val currency = provider.currency
        if(currency!=null) {
            binding.priceText.text = currency.getCurrencyString(offer.price)
        } else {
            binding.priceText.text = Currency.getCurrencyValueString(offer.price, true)
        }

        binding.providerNameText.text = provider.name
        binding.addressText.text = provider.address

        // Show tags
        val tags = offer.foodTypeTags.toMutableList()
        tags.addAll(offer.dietaryFitTags)
        binding.tagList.removeAllViews()
        for (tag in tags) {
            val offerTagView = View.inflate(context, R.layout.list_item_offer_tag_compact, null)

            val tagText = offerTagView.findViewById<TextView>(R.id.text)
            val tagIcon = offerTagView.findViewById<ImageView>(R.id.icon)

            tagText.text = tag.name
            Glide.with(requireContext()).load(tag.iconUrl).into(tagIcon)
            binding.tagList.addView(offerTagView)
        }

        // Uses the same expired and sold-out rules as showOffer, with quantity in place of
        // unitsLeft.
        val isExpired = offer.isExpired
        val isSoldOut = offer.quantity <= 0

        binding.makeOrderLayout.visibility = if(!isExpired && !isSoldOut) View.VISIBLE else View.GONE
        binding.expiredText.visibility = if(isExpired||isSoldOut) View.VISIBLE else View.GONE

        if(isSoldOut) {
            binding.expiredText.text = StringResources.getString(R.string.fragment_offer_sold_out)
        } else if(isExpired) {
            binding.expiredText.text = StringResources.getString(R.string.fragment_offer_expired)
        }

        // show calculation of one portion discount
        if(profile?.hasPortionDiscount() == true) {
            val value = profile.portionDiscountPercentage
            binding.discountTooltipText.text = StringResources.format(StringResources.getString(R.string.fragment_offer_discount_oneportion_tooltip), "${value}%")
            binding.discountTooltip.show()
        } else {
            binding.discountTooltip.hide()
        }
    }

    /**
     * The translate button calls presenter.onViewShown, and the undo button calls
     * presenter.showOfferDetails. The presenter then drives the translation state setters.
     */
    private fun onTranslateClicked(v: View) {
        requirePresenter.onViewShown()
    }

    private fun onUndoTranslateClicked(v: View) {
        requirePresenter.showOfferDetails()
    }

    /**
     * Uses the zoomed image's visibility as the toggle state. Showing it lets the photo area wrap
     * its content; hiding it restores the fixed 160 dp height. requestLayout is needed because
     * editing layoutParams in place does not trigger a new layout.
     */
    private fun onPhotoToggleClicked(v: View) {
        if(binding.zoomedPhoto.visibility == View.GONE) {
            binding.zoomedPhoto.show()
            binding.photoLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.photoLayout.requestLayout()
        } else {
            binding.zoomedPhoto.hide()
            binding.photoLayout.layoutParams.height = dpToPx(160).toInt()
            binding.photoLayout.requestLayout()
        }
    }

    /**
     * Clicking the info button toggles the bubble, while clicking the bubble (see
     * onPhotoInfoDismissClicked) can only hide it.
     */
    private fun onPhotoInfoToggleClicked(v: View) {
        if(binding.photoInfoBubble.visibility == View.VISIBLE)
            binding.photoInfoBubble.hide()
        else
            binding.photoInfoBubble.show()
    }

    private fun onPhotoInfoDismissClicked(v: View) {
        binding.photoInfoBubble.hide()
    }

    /**
     * The minus button lowers the quantity; the presenter then calls back setQuantity and the
     * enabled-state setters.
     */
    private fun onSecondaryActionClicked(v: View) {
        requirePresenter.decrementQuantity()
    }

    private fun onProvidersClicked(v: View) {
        requirePresenter.incrementQuantity()
    }

    /**
     * Wired to the order button; it starts the buy flow, which may lead to the distance or pickup
     * warnings.
     */
    private fun onShareClicked(v: View) {
        requirePresenter.onBuyClicked()
    }

    /**
     * Opens the provider action dialog through the presenter, which ends in showProvider.
     */
    private fun onProviderNameClicked(v: View) {
        requirePresenter.showProviderDetails()
    }

    /**
     * Replaces the summary row with the detailed breakdown and bounces it.
     */
    private fun onRatingsClicked(v: View) {
        binding.ratingLayout.hide()
        binding.detailedRatingsLayout.show()
        ViewAnimations.bounceMedium(binding.detailedRatingsLayout)
    }


    companion object Factory {
        /**
         * Serializes the provider to a JSON string with the same Gson setup that onCreateView
         * parses with. If serialization throws, the "provider" key is left out, and onCreateView
         * then reads a null string.
         */
        fun newInstance(offer: Int, provider: DetailedProvider?, location: LatLng?, from: String?, filter: Boolean): OfferDetailFragment {
            val fragment = OfferDetailFragment()
            val arguments = Bundle()
            arguments.putInt("offer", offer)

            val gson = Backend.createGson()
            try {
                val providerJson = gson.toJson(provider)
                arguments.putString("provider", providerJson)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // LatLng is Parcelable, so it goes into the bundle directly and is read back with
            // getParcelable.
            arguments.putParcelable("location", location)
            arguments.putString("from", from)
            arguments.putBoolean("filter", filter)

            fragment.arguments = arguments
            return fragment
        }

    }
}
