/*
 * Screen contract that OfferPresenter drives: it covers rendering the offer and provider, quantity
 * and stock, translation state, order progress and button states, plus dialogs for errors,
 * warnings, terms and sharing.
 */
package app.checkout

import app.ui.BaseView
import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.FirebaseOffer
import club.calravo.android.model.Profile
import club.calravo.android.model.Provider
import club.calravo.android.model.Tags

interface OfferView : BaseView {

    fun showOffer(offer: FirebaseOffer?, provider: DetailedProvider?, currency: Currency?,
                  tags: Tags?, profile: Profile?)

    /**
     * Used by the fetch path with the backend Offer and Provider models instead of the Firebase
     * offer and DetailedProvider.
     */
    fun showOfferWithProvider(offer: club.calravo.android.model.Offer?, provider: Provider?, profile: Profile?)

    fun setTranslationState(isTranslationNeeded: Boolean, isTranslated: Boolean)

    fun showTermsDialog()

    fun setLoggedIn(loggedIn: Boolean)

    fun setOrderInProgress(inProgress: Boolean)

    fun showShareDialog(offer: FirebaseOffer?)

    fun showPickupWarning(offer: FirebaseOffer?)

    /**
     * The first argument carries the remaining unit count, not an offer.
     */
    fun setUnitsLeft(offer: Int, animate: Boolean)

    fun setOrderButtonEnabled(enabled: Boolean)

    fun setMinusEnabled(enabled: Boolean)

    fun setPlusEnabled(enabled: Boolean)

    fun showProvider(provider: DetailedProvider)

    /**
     * The quantity can be 0 when refreshView() clamps it to an empty stock.
     */
    fun setQuantity(quantity: Int, offer: FirebaseOffer?, currency: Currency?, anim: Boolean)

    fun setName(name: String?)

    fun setDescription(description: String?)

    fun setNewUserHint(newUser: Boolean)

    fun showFirstTimeHint()

    fun setTranslating(translating: Boolean)

    /**
     * The distance is whole kilometres, truncated from metres by the presenter.
     */
    fun showFarAwayWarning(providerName: String?, distanceInKilometers: Int)

}
