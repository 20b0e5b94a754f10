/*
 * Sends app events to three analytics back ends: Firebase Analytics through logEvent bundles,
 * Segment through screen and track calls, and Iterable through track with JSON payloads.
 * initialize must run before any tracking method, because the Segment and Firebase clients are
 * lateinit and reading them earlier throws UninitializedPropertyAccessException. initialize first
 * resolves an environment label from AppPrefs, then builds the Segment client with a source
 * middleware that stamps that label onto each payload's context. setUserId and trackLogout keep
 * the Firebase and Segment user identity in step. Each track method maps one app event onto one or
 * more back ends, and error reports go to Backend instead.
 */
package api

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle

import app.prefs.AppPrefs

import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.FirebaseOffer

import com.google.firebase.analytics.FirebaseAnalytics
import com.iterable.iterableapi.IterableApi
import com.segment.analytics.Analytics
import com.segment.analytics.Middleware
import com.segment.analytics.Properties

import org.json.JSONException
import org.json.JSONObject

object AnalyticsTracker {

    /**
     * Returns this same singleton object, so callers can reach the tracker through an instance
     * property.
     */
    val instance: AnalyticsTracker
        get() = this

    /**
     * Both clients are assigned only in initialize.
     */
    private lateinit var mSegment: Analytics
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Read by addEnvironment for every Segment payload; initialize sets it before building the
     * Segment client, so the middleware never runs while it is unset.
     */
    private lateinit var mEnvironment: String

    @SuppressLint("MissingPermission")
    fun initialize(context: Context) {
        // Both "prod" and "stage" map to "production", and any other value maps to "dev".
        mEnvironment = when (AppPrefs.getCurrentEnv()) {
            "prod" -> "production"
            "stage" -> "production"
            else -> "dev"
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Lifecycle tracking makes Segment record application events such as opening and
        // backgrounding on its own, and the middleware lambda runs addEnvironment on every
        // outgoing event.
        mSegment = Analytics.Builder(context, "YOUR_SEGMENT_WRITE_KEY")
                .trackApplicationLifecycleEvents()
                .useSourceMiddleware { chain -> addEnvironment(chain) }
                .build()
        // Registering the client as the Segment singleton lets other code reach this same client
        // through the Segment library.
        Analytics.setSingletonInstance(mSegment)
    }

    /**
     * Firebase and Segment both take string ids, so the Int is converted for each; trackLogout
     * undoes both.
     */
    fun setUserId(userId: Int) {
        mFirebaseAnalytics.setUserId(userId.toString())
        mSegment.identify(userId.toString())
    }

    /** Clears the user id set by setUserId from both Firebase and Segment. */
    fun trackLogout() {
        mFirebaseAnalytics.setUserId(null)
        mSegment.reset()
    }

    // Adds the current environment to the context of every Segment payload
    private fun addEnvironment(chain: Middleware.Chain) {
        val payload = chain.payload()
        // The context is copied into a new LinkedHashMap that keeps the existing keys, and the
        // environment key is added or overwritten on the copy rather than on the payload's own
        // map.
        val properties = LinkedHashMap(payload.context())
        properties["environment"] = mEnvironment
        val newPayload = payload.toBuilder().context(properties).build()
        // The rebuilt payload has to be passed to proceed for the event to continue down the chain
        // with the environment attached.
        chain.proceed(newPayload)
    }

    /****************** *************
     * App flow events
     *****************************/

    fun trackFirebaseInitError(error: String?) {
        // A null error is stored as a null string value, and the event is still logged.
        val bundle = Bundle().apply {
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("init_firebase_error", bundle)
    }

    fun trackFirebaseInitErrorShown() {
        mFirebaseAnalytics.logEvent("long_firebase_init_error_shown", null)
    }

    fun trackFirebaseStartDuration(milliseconds: Long) {
        val bundle = Bundle().apply {
            putLong("milliseconds", milliseconds)
        }
        mFirebaseAnalytics.logEvent("duration_firebase_start", bundle)
    }

    /**
     * Logs the same milliseconds payload as trackFirebaseStartDuration under a different event
     * name; no threshold is checked here, so the caller decides when a start counts as slow.
     */
    fun trackFirebaseStartSlow(milliseconds: Long) {
        val bundle = Bundle().apply {
            putLong("milliseconds", milliseconds)
        }
        mFirebaseAnalytics.logEvent("long_firebase_start", bundle)
    }

    fun trackHelp() {
        mSegment.screen("help")
    }

    fun trackRedirectCompleted(milliseconds: Long) {
        // Converts to whole seconds with integer division, dropping the remainder: 2999 ms gives
        // 2, and anything under 1000 ms gives 0.
        val seconds = milliseconds.toInt() / 1000
        val bundle = Bundle().apply {
            putInt("seconds", seconds)
        }
        mFirebaseAnalytics.logEvent("redirect_completed", bundle)
    }

    fun trackChallengeCompleted(milliseconds: Long) {
        val seconds = milliseconds.toInt() / 1000
        val bundle = Bundle().apply {
            putInt("seconds", seconds)
        }
        mFirebaseAnalytics.logEvent("challenge_completed", bundle)
    }

    /**
     * Uses Firebase's predefined sign-up event and method parameter names rather than custom ones.
     */
    fun trackSignUp(signupMethod: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.METHOD, signupMethod)
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
    }

    fun trackLogin(signupMethod: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.METHOD, signupMethod)
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
    }

    fun trackFailedRegister(signupMethod: String, error: String?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.METHOD, signupMethod)
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("failed_register", bundle)
    }

    fun trackFailedLogin(signupMethod: String, error: String?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.METHOD, signupMethod)
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("failed_login", bundle)
    }

    fun trackFailedOrder(error: String?) {
        val bundle = Bundle().apply {
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("failed_order", bundle)
    }

    /**
     * The settings type goes under Firebase's standard item category parameter.
     */
    fun trackFailedSettings(type: String, error: String?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_CATEGORY, type)
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("failed_settings", bundle)
    }

    fun trackFailedReview(error: String?) {
        val bundle = Bundle().apply {
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("failed_review", bundle)
    }

    fun trackLanguageChange() {
        mFirebaseAnalytics.logEvent("language_change", null)
    }

    fun trackIdentifyCompleted(milliseconds: Long) {
        val seconds = milliseconds.toInt() / 1000
        val bundle = Bundle().apply {
            putInt("seconds", seconds)
        }
        mFirebaseAnalytics.logEvent("identify_completed", bundle)
    }

    fun trackStatsOpened() {
        mFirebaseAnalytics.logEvent("user_opened_stats", null)
    }

    fun trackPlayServicesError(error: String?) {
        val bundle = Bundle().apply {
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("play_services_error", bundle)
    }

    fun trackBranchError(error: String?) {
        val bundle = Bundle().apply {
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("branch_error", bundle)
    }

    fun trackNotificationReceived(type: String) {
        val bundle = Bundle().apply {
            putString("type", type)
        }
        mFirebaseAnalytics.logEvent("receive_notification", bundle)
    }

    /**
     * Logs the same event as the two-argument form, just without a notification type.
     */
    fun trackOpenedFrom(from: String) {
        trackOpenedFrom(from, null)
    }

    fun trackOpenedFrom(from: String, notificationType: String?) {
        val bundle = Bundle().apply {
            putString("from", from)
            // The key is added only for a non-null type, so openings without one carry only the
            // from value.
            if (notificationType != null) {
                putString("notification type", notificationType)
            }
        }
        mFirebaseAnalytics.logEvent("opened_from", bundle)
    }

    /**
     * Logs to both Firebase and Iterable, with no event data for either.
     */
    fun trackProblemReportOpened(context: Context?) {
        mFirebaseAnalytics.logEvent("user_opened_problem", null)
        IterableApi.getInstance().track("openedProblemReport", null)
    }

    fun trackProblemReportSent(from: String) {
        val bundle = Bundle().apply {
            putString("from", from)
        }
        mFirebaseAnalytics.logEvent("user_sent_problem", bundle)
    }

    /************* General app events **************/

    fun trackOfferViewed(context: Context?, offer: FirebaseOffer?, index: Int, providerName: String, currency: Currency?,
                         productId: String?, consumable: Boolean) {
        // A null offer ends the call before any back end is told. A null context still lets the
        // Segment screen through but skips the Iterable and Firebase events below.
        if (offer == null) {
            return
        }

        mSegment.screen("offers.detail", Properties().putValue("offer_id", offer.id)
                .putValue("items_left", offer.unitsLeft))

        if (context == null) {
            return
        }

        // If a put throws JSONException, the trace is printed and the object is still sent with
        // whatever fields were added before the failure.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("partnerName", providerName)
            jsonObject.put("offerName", offer.name)
            jsonObject.put("portionPrice", offer.currentPrice / 100)
            // A null currency id passed to JSONObject.put removes the key, so the Iterable event
            // then has no currency field.
            jsonObject.put("portionCurrency", currency?.id)
            jsonObject.put("offerType", offer.type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        IterableApi.getInstance().track("openedOfferCard", jsonObject)

        val bundle = Bundle().apply {
            // The list index is sent as a string under Firebase's location id parameter.
            putString(FirebaseAnalytics.Param.ITEM_ID, offer.id.toString())
            putString(FirebaseAnalytics.Param.LOCATION_ID, index.toString())
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    fun trackOffersViewed() {
        mSegment.screen("offers")
    }

    fun trackPartnerOpened(context: Context?, provider: DetailedProvider?, from: String) {
        // A null provider ends the call before anything is sent; otherwise Segment gets a screen
        // and Iterable gets an event with the provider's name and active offer count.
        if (provider == null) {
            return
        }

        mSegment.screen("offers.partner")

        val jsonObject = JSONObject()
        try {
            jsonObject.put("partnerName", provider.name)
            jsonObject.put("offersAvailable", provider.activeOffersCount)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        IterableApi.getInstance().track("openedRestaurantCard", jsonObject)
    }

    fun trackSearchOpened(tags: List<String>, cookingTime: Int) {
        // Tags are joined into one comma-separated string, so ["vegan", "quick"] is sent as
        // "vegan,quick".
        val tagList = joinWithCommas(tags)
        mSegment.track("Search Opened", Properties().putValue("tags", tagList))
    }

    fun trackSearchResults(searchTerm: String?, type: String, cookingTime: Int, resultsCount: Int) {
        // Segment gets the term, type and result count, while Firebase gets only the search term
        // under its predefined search results event.
        mSegment.track("Search Results", Properties().putValue("search_term", searchTerm)
                .putValue("search_type", type)
                .putValue("search_results", resultsCount))

        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerm)
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundle)
    }

    fun trackSplash() {
        mSegment.screen("splash")
    }

    fun trackPurchase(total: Int, finalPriceCurrency: Currency?) {
        mSegment.screen("purchase.confirmed")

        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CURRENCY, finalPriceCurrency?.id)
            // The total is divided by 100.0, so 1250 is reported as 12.5 in the given currency.
            putDouble(FirebaseAnalytics.Param.VALUE, total / 100.toDouble())
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
    }

    fun trackFailedCreditCard(error: String?) {
        val bundle = Bundle().apply {
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("failed_credit_card", bundle)
    }

    fun trackFailedCreditsPurchase(error: String?) {
        val bundle = Bundle().apply {
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("failed_credits_purchase", bundle)
    }

    fun trackFailedOrderingInfo(error: String?) {
        val bundle = Bundle().apply {
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("failed_ordering_info", bundle)
    }

    fun trackHppRefused(error: String?) {
        val bundle = Bundle().apply {
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("hpp_refused", bundle)
    }

    fun trackThreeDsError(error: String?) {
        val bundle = Bundle().apply {
            putString("error", error)
        }
        mFirebaseAnalytics.logEvent("threeds2_error", bundle)
    }

    fun trackOfferShared() {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "offer")
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
    }

    fun trackProviderShared() {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "provider")
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
    }

    fun trackBeginCheckout(offer: FirebaseOffer?, index: Int, currency: Currency?,
                           quantity: Int) {
        // A null offer skips the Segment screen, the basket event and the Firebase checkout event
        // alike.
        if (offer == null) {
            return
        }

        mSegment.screen("purchase.confirm")
        mSegment.track("Offers Added To Basket", Properties().putValue("offer_id", offer.id)
                .putValue("items_added", quantity))

        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CURRENCY, currency?.id)
            // Quantity times the offer price is computed first and then divided by 100.0: 3 units
            // at 450 give 1350, reported as 13.5.
            putDouble(FirebaseAnalytics.Param.PRICE, quantity * offer.price / 100.toDouble())
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle)
    }

    fun trackPartnerCalledOnPhone() {
        mSegment.track("Partner Called On Phone")
    }

    fun trackAddPaymentInfo(from: String) {
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, null)
    }

    fun trackAddCredits() {
        mSegment.screen("purchase.add_credits")
    }

    fun trackBuyCredits(price: Int, currency: Currency?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.CURRENCY, currency?.id)
            // Uses the same scaling as trackPurchase, so a price of 999 is sent as 9.99.
            putDouble(FirebaseAnalytics.Param.PRICE, price / 100.toDouble())
        }
        mFirebaseAnalytics.logEvent("buy_credits", bundle)
    }

    fun trackAddCreditCard() {
        mSegment.screen("purchase.add_credit_card")
    }

    fun trackAddToOrder() {
        mSegment.screen("purchase.add_to_order")
    }

    /********** Signup events **********/

    fun trackEmailLoginStarted() {
        mSegment.screen("signup.email_login")
    }

    fun trackEmailSignupStarted() {
        mSegment.screen("signup.email")
    }

    fun trackFacebookEmailSignup() {
        mSegment.screen("signup.fb_email")
    }

    fun trackFacebookTermsShown() {
        mSegment.screen("signup.fb_terms")
    }

    fun trackNewEmailSignup() {
        mSegment.screen("signup.email_new")
    }

    fun trackSignupMethodSelected() {
        mSegment.screen("signup.select_method")
    }

    fun trackResetPassword() {
        mSegment.screen("signup.reset_password")
    }

    /********** Onboarding **********/

    fun trackOnboardingStart() {
        mSegment.screen("onboarding_start")
    }

    fun trackOnboardingPermissions() {
        mSegment.screen("onboarding.permissions")
    }

    fun trackOnboardingMap() {
        mSegment.screen("onboarding_map")
    }

    /********** Rate app **********/

    fun trackRateAppClicked() {
        mFirebaseAnalytics.logEvent("rate_app_clicked", null)
    }

    /********** Mute notifications **********/

    fun trackMuteNotificationsPurchase() {
        mFirebaseAnalytics.logEvent("mute_notifications_purchase", null)
    }

    fun trackMuteNotificationsQuick() {
        mFirebaseAnalytics.logEvent("mute_notifications_quick", null)
    }

    fun trackDisableNotifications() {
        mFirebaseAnalytics.logEvent("disable_notifications", null)
    }

    /***** App reporting an error *****/

    fun reportError(message: String) {
        // The message goes to Backend with a callback whose handlers are both empty, so neither
        // success nor failure is acted on.
        Backend.sendMessage(message, NoOpBackendCallback())
    }

    /**
     * Puts a comma before every element except the first, so a null or empty list gives an empty
     * string and ["a", "b"] gives "a,b".
     */
    private fun joinWithCommas(list: List<String>?): String {
        var result = ""
        if (list != null) {
            var prefix = ""
            for (element in list) {
                result += prefix
                prefix = ","
                result += element.toString()
            }
        }
        return result
    }

    fun logProvider(provider: DetailedProvider?) {

    }

    fun logProviderDetail(provider: DetailedProvider?) {

    }

    fun logStateFlags(locationSelected: Boolean, systemLocationEnabled: Boolean, notificationsSelected: Boolean) {

    }

    fun logTarget(target: String) {

    }

    fun noOp() {

    }

    fun logFrequency(frequency: String, condition: Int) {

    }

    fun logMuteUntil(muteUntil: String) {

    }

    fun logSignupMethod(signupMethod: String) {
    }

    class NoOpBackendCallback : Backend.SuccessCallback {
        override fun onSuccess(result: String?) {

        }

        override fun onFailure(userError: String, errorTitle: String?) {

        }
    }
}
