/*
 * Hosts the app's single main screen and routes navigation to every other screen: subscriber
 * methods receive EventBus events, and each navigation event adds a fragment on top of a base
 * MainFragment inside contentFrame. The back-stack entry names (the fragment tags) drive the map
 * readiness, the back-button behaviour and when the activity finishes. Lifecycle callbacks collect
 * deep links and the notification-launch flag from intents, register push tokens, and check the
 * session, Play Services and Google Pay. Environment and profile updates from the backend trigger
 * the app-version dialogs, the login-required dialog, the terms-of-use dialog, Intercom and
 * analytics identification, and referral-code submission. Subscribers only receive events between
 * onStart and onStop, because registration is tied to those two callbacks.
 */
package club.calravo.android.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.main.MainFragment
import app.onboarding.AboutFragment
import app.onboarding.CodesFragment
import app.onboarding.InviteFragment
import app.onboarding.NewsFragment
import app.onboarding.StatsFragment
import app.onboarding.TermsPresenter
import app.checkout.AppendOrderFragment
import app.checkout.ConfirmOrderFragment
import app.checkout.OfferDetailFragment
import app.checkout.OrderConfirmationFragment
import app.orders.OrderDetailsFragment
import app.orders.OrdersFragment
import app.orders.ProblemFragment
import app.payment.CreditsFragment
import app.payment.CreditsFragment2
import app.payment.CreditsHistoryFragment
import app.prefs.AppPrefs
import app.prefs.StringResources
import app.dialogs.DeviceInfo
import app.dialogs.LocationPermissions
import app.dialogs.ReminderScheduler
import app.ui.BaseActivity
import app.ui.binding.ActivityMainBinding
import account.settings.AddAreaFragment
import account.settings.ChangePasswordFragment
import account.settings.CreditCardFragment
import account.settings.DeleteAccountFragment
import account.settings.DietSettingsFragment
import account.settings.FavoritesFragment
import account.settings.MyInfoFragment
import account.settings.NotificationSettingsFragment
import account.settings.PaymentMethodsFragment
import account.settings.SettingsFragment
import api.AnalyticsTracker
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Env
import club.calravo.android.model.GenericResponse
import club.calravo.android.model.IntercomDigest
import club.calravo.android.model.Profile
import club.calravo.android.model.post.AddDeviceTokenBody
import club.calravo.android.model.post.CodeBody
import club.calravo.android.model.post.LangBody
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.iterable.iterableapi.IterableApi
import com.iterable.iterableapi.IterableFirebaseMessagingService
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration
import io.intercom.android.sdk.push.IntercomPushClient
import payment.GooglePayHelper
import events.NavigateToCreditsEvent
import events.AppOpenedEvent
import events.CheckoutEvent
import events.ContactSupportEvent
import events.CreditPurchaseEvent
import events.CreditsInfoEvent
import events.EnvUpdatedEvent
import events.GooglePlayEvent
import events.HideKeyboardEvent
import events.LaunchGooglePlayEvent
import events.LoginEvent2
import events.MobilePay2Event
import events.NavigateBackEvent
import events.NavigateToAboutEvent
import events.NavigateToAddAreaEvent
import events.NavigateToAppendOrderEvent
import events.NavigateToChangePasswordEvent
import events.NavigateToCodesEvent
import events.NavigateToConfirmOrderEvent
import events.NavigateToCreditCardEvent
import events.NavigateToDeleteAccountEvent
import events.NavigateToDietSettingsEvent
import events.NavigateToFavoritesEvent
import events.NavigateToInviteEvent
import events.NavigateToIterableInboxEvent
import events.NavigateToMyInfoEvent
import events.NavigateToNotificationSettingsEvent
import events.NavigateToOfferEvent
import events.NavigateToOrderConfirmedEvent
import events.NavigateToOrderDetailsEvent
import events.NavigateToOrdersEvent
import events.NavigateToPaymentMethodsEvent
import events.NavigateToProblemEvent
import events.NavigateToSettingsEvent
import events.NavigateToStatsEvent
import events.OpenFacebookEvent
import events.OpenUrlEvent
import events.OrdersUpdatedEvent
import events.ProfileUpdatedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import session.SessionManager
import deeplink.DeepLinkHandler

class MainActivity : BaseActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Base screen that stays at the bottom of the back stack; navigateTo adds other fragments
     * above it rather than replacing it.
     */
    private var mainFragment: MainFragment? = null
    /**
     * Becomes true only after Intercom registration succeeds, so a failed attempt is retried on
     * the next profile update.
     */
    private var intercomUserSet = false
    /**
     * Deep link taken from the launching intent; it is consumed and cleared on the next onResume.
     */
    private var deepLink: Uri? = null
    /**
     * Set from the launching intent and reset on every onResume, so only the first resume after a
     * notification launch skips the "icon" tracking.
     */
    private var launchedViaNotification = false
    /**
     * Non-null while the terms dialog is showing; checkTermsOfUse uses it to avoid opening a
     * second dialog.
     */
    private var termsDialog: Dialog? = null
    /**
     * Limits the recommended-update dialog to one showing per activity instance.
     */
    private var recommendedUpdateShown = false

    /**
     * Builds the layout, puts the MainFragment in place, reads the launch intent and starts
     * session handling.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarGreen)

        // Each back-stack change goes to onBackStackChanged, which finishes the activity when the
        // stack empties and toggles map readiness.
        val listener = FragmentManager.OnBackStackChangedListener { this.onBackStackChanged() }
        supportFragmentManager.addOnBackStackChangedListener(listener)

        // Only the launch intent is read here; later intents arrive through onNewIntent.
        intent?.let {
            launchedViaNotification =
                it.getBooleanExtra("launched_via_notification", false)

            deepLink = getDeepLink(it)
        }

        // After recreation the fragment manager has already restored the fragment under this tag,
        // so it is reused rather than added a second time.
        mainFragment = supportFragmentManager.findFragmentByTag("MainFragment") as MainFragment?

        val fTransaction = supportFragmentManager.beginTransaction()
        // A new MainFragment is pushed under the back-stack name "MainFragment", so a stack count
        // of 1 means only the main screen is present.
        if (mainFragment == null) {
            mainFragment = MainFragment.newInstance(null)
            fTransaction.add(R.id.contentFrame, mainFragment!!, "MainFragment").addToBackStack("MainFragment")
        } else {
            fTransaction.show(mainFragment!!)
        }
        fTransaction.commit()

        // The restored stack does not go through addOnBackStackChangedListener here, so the
        // listener is called once to apply map readiness for whatever entry is on top.
        if (savedInstanceState != null) {
            listener.onBackStackChanged()
        }

        val sessionManager = SessionManager
        // Push tokens are only registered for logged-in users; after a login, onActivityResult
        // registers them.
        if (sessionManager.isLoggedIn) {
            this.registerPushToken()
        }

        // checkPlayServices may show a resolution dialog or finish the activity; a false result is
        // also reported to analytics.
        if (!checkPlayServices()) {
            AnalyticsTracker.trackPlayServicesError("Play Services not available")
        }

        sessionManager.restoreSession()
        sessionManager.scheduleRefresh()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)

        SessionManager.refreshSession()

        SessionManager.checkSessionExpiry()

        // Send an empty info update when location permissions are missing
        if (!LocationPermissions.hasLocationPermission(this) || !LocationPermissions.hasBackgroundLocationPermission(this)) {
            // Both callbacks are empty, so whether this update succeeds or fails has no effect
            // here.
            Backend.updateInfo(null, null, null, false, object : Backend.SuccessCallback {
                override fun onSuccess(message: String?) {}
                override fun onFailure(userError: String, errorDetail: String?) {}
            })
        }

        // The result is stored in AppPrefs for other screens to read, not acted on here.
        GooglePayHelper(this).checkReadyToPay(object : GooglePayHelper.ReadyToPayListener {
            override fun onResult(ready: Boolean) {
                AppPrefs.googlePayAvailable = ready
            }
        })
    }

    /**
     * Unregistering here pairs with the register call in onStart; events posted while the activity
     * is stopped do not reach these subscribers.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A pending deep link is handled and cleared here; otherwise the open is counted and a sticky
     * AppOpenedEvent is posted for subscribers that register later.
     */
    public override fun onResume() {
        super.onResume()

        // Handling a deep link skips the AppOpenedEvent, and because the link is cleared, later
        // resumes go through the else branch.
        deepLink?.let {
            DeepLinkHandler.handle(it, SessionManager.isLoggedIn)
            deepLink = null
            AnalyticsTracker.trackOpenedFrom("deep link")
        } ?: run {
            if (!launchedViaNotification) {
                AnalyticsTracker.trackOpenedFrom("icon")
            }
            EventBus.getDefault().postSticky(AppOpenedEvent())
        }
        // Reset so that a later resume without a new intent is tracked as an "icon" open.
        launchedViaNotification = false
    }

    /**
     * The version check runs before the login-required check, so a forced-update dialog and a
     * login dialog can both appear for the same environment.
     */
    @Subscribe
    fun onEnvUpdatedEvent(event: EnvUpdatedEvent) {
        val env = event.env
        checkAppVersion(env)
        showLoginRequiredDialog(env)
    }

    @Subscribe
    fun onHideKeyboardEvent(event: HideKeyboardEvent) {
        // Uses the window token of the root layout, so the keyboard is hidden no matter which view
        // has focus.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.mainLayout.windowToken, 0)
    }

    @Subscribe
    fun onLaunchGooglePlayEvent(event: LaunchGooglePlayEvent) {
        val marketIntent = Intent(
            Intent.ACTION_VIEW,
            "market://details?id=club.calravo.android".toUri()
        )
        startActivity(marketIntent)
    }

    @Subscribe
    fun onNavigateBackEvent(event: NavigateBackEvent) {
        // When MainFragment is on top, nothing happens, so a back event from the main screen does
        // not close the app.
        if (!isMainFragmentTop()) {
            onBackPressed()
        }
    }

    /**
     * Each navigation handler below builds a fragment from the event's data and pushes it with
     * navigateTo; the tag becomes the back-stack entry name.
     */
    @Subscribe
    fun onNavigateToAboutEvent(event: NavigateToAboutEvent) {
        navigateTo(AboutFragment.newInstance(), "AboutFragment")
    }

    @Subscribe
    fun onNavigateToAppendOrderEvent(event: NavigateToAppendOrderEvent) {
        navigateTo(AppendOrderFragment.newInstance(event.offer, event.order), "AppendOrderFragment")
    }

    @Subscribe
    fun onNavigateToChangePasswordEvent(event: NavigateToChangePasswordEvent) {
        navigateTo(ChangePasswordFragment.newInstance(), "ChangePasswordFragment")
    }

    @Subscribe
    fun onNavigateToCodesEvent(event: NavigateToCodesEvent) {
        navigateTo(CodesFragment.newInstance(event.code), "CodesFragment")
    }

    @Subscribe
    fun onNavigateToConfirmOrderEvent(event: NavigateToConfirmOrderEvent) {
        navigateTo(
            ConfirmOrderFragment.newInstance(event.provider, event.offer, event.quantity), "ConfirmOrderFragment"
        )
    }

    @Subscribe
    fun onNavigateToCreditCardEvent(event: NavigateToCreditCardEvent) {
        navigateTo(
            CreditCardFragment.newInstance(event.paymentMethod), "CreditCardFragment"
        )
    }

    /**
     * Uses the fully qualified app.payment.ConfirmOrderFragment because the imported
     * ConfirmOrderFragment refers to the checkout screen.
     */
    @Subscribe
    fun onNavigateToCreditsConfirmationEvent(event: CreditPurchaseEvent) {
        navigateTo(
            app.payment.ConfirmOrderFragment.newInstance(
                event.product,
                event.amount,
                event.recipient,
                event.paymentMethod
            ),
            "CreditsConfFragment"
        )
    }

    @Subscribe
    fun onNavigateToCreditsEvent(event: NavigateToCreditsEvent) {
        navigateTo(CreditsFragment.newInstance(event.source), "CreditsFragment")
    }

    @Subscribe
    fun onNavigateToCreditsGiftEvent(event: CheckoutEvent) {
        navigateTo(CreditsFragment2.newInstance(event.product, event.amount), "CreditsGiftFragment")
    }

    @Subscribe
    fun onNavigateToCreditsTransactionsEvent(event: CreditsInfoEvent) {
        navigateTo(CreditsHistoryFragment.newInstance(), "CreditsTransactionsFragment")
    }

    @Subscribe
    fun onNavigateToDeleteAccountEvent(event: NavigateToDeleteAccountEvent) {
        navigateTo(DeleteAccountFragment.newInstance(), "DeleteAccountFragment")
    }

    @Subscribe
    fun onNavigateToDietSettingsEvent(event: NavigateToDietSettingsEvent) {
        navigateTo(DietSettingsFragment.create(event.diets), "DietSettingsFragment")
    }

    @Subscribe
    fun onNavigateToFavoritesEvent(event: NavigateToFavoritesEvent) {
        navigateTo(FavoritesFragment.newInstance(), "OrdersFragment")
    }

    @Subscribe
    fun onNavigateToInviteEvent(event: NavigateToInviteEvent) {
        navigateTo(InviteFragment.newInstance(), "InviteFragment")
    }

    @Subscribe
    fun onNavigateToIterableInboxEvent(event: NavigateToIterableInboxEvent) {
        navigateTo(NewsFragment.create(), "InboxFragment")
    }

    /**
     * The event parameter is nullable so onLoginRequiredOk can call this directly with null;
     * request code 1 is handled in onActivityResult.
     */
    @Subscribe
    fun onNavigateToLoginIntroEvent(event: LoginEvent2?) {
        val loginIntent = Intent(this, LoginActivity::class.java)
        startActivityForResult(loginIntent, 1)
    }

    @Subscribe
    fun onNavigateToMyInfoEvent(event: NavigateToMyInfoEvent) {
        navigateTo(MyInfoFragment.create(), "MyInfoFragment")
    }

    @Subscribe
    fun onNavigateToNotificationSettingsEvent(event: NavigateToNotificationSettingsEvent) {
        navigateTo(NotificationSettingsFragment.newInstance(event.settings), "NotifSettingsFragment")
    }

    /**
     * The keyboard is hidden before the offer screen slides in, for example when an offer is
     * opened from search.
     */
    @Subscribe
    fun onNavigateToOfferEvent(event: NavigateToOfferEvent) {
        onHideKeyboardEvent(HideKeyboardEvent())
        navigateTo(
            OfferDetailFragment.newInstance(
                event.offer,
                event.provider,
                event.distance,
                event.position,
                event.source
            ),
            "OfferFragment"
        )
    }

    @Subscribe
    fun onNavigateToOrderConfirmedEvent(event: NavigateToOrderConfirmedEvent) {
        navigateTo(OrderConfirmationFragment.newInstance(event.order), "OrderConfirmedFragment")
    }

    /**
     * orderId takes precedence over order; when both are null, no screen is opened.
     */
    @Subscribe
    fun onNavigateToOrderDetailsEvent(event: NavigateToOrderDetailsEvent) {
        if (event.orderId != null) {
            navigateTo(OrderDetailsFragment.newInstanceForOffer(event.orderId), "OrderDetailsFragment")
        } else if (event.order != null) {
            navigateTo(OrderDetailsFragment.newInstanceForOrder(event.order), "OrderDetailsFragment")
        }
    }

    @Subscribe
    fun onNavigateToOrdersEvent(event: NavigateToOrdersEvent?) {
        navigateTo(OrdersFragment.newInstance(), "OrdersFragment")
    }

    @Subscribe
    fun onNavigateToPaymentMethodsEvent(event: NavigateToPaymentMethodsEvent) {
        navigateTo(PaymentMethodsFragment.create(), "PaymentMethodsFragment")
    }

    /**
     * The order object takes precedence over orderId; the analytics call runs even if neither is
     * set and no screen opens.
     */
    @Subscribe
    fun onNavigateToProblemEvent(event: NavigateToProblemEvent) {
        if (event.order != null) {
            navigateTo(ProblemFragment.newInstance(event.order, event.problemType), "ProblemFragment")
        } else if (event.orderId != null) {
            navigateTo(ProblemFragment.newReviewableInstance(event.orderId, event.problemType), "ProblemFragment")
        }

        AnalyticsTracker.trackProblemReportOpened(this)
    }

    @Subscribe
    fun onNavigateToSAddAreaEvent(event: NavigateToAddAreaEvent) {
        navigateTo(AddAreaFragment.newInstance(event.area), "AddAreaFragment")
    }

    @Subscribe
    fun onNavigateToSettingsEvent(event: NavigateToSettingsEvent) {
        navigateTo(SettingsFragment.newInstance(), "SettingsFragment")
    }

    @Subscribe
    fun onNavigateToStatsEvent(event: NavigateToStatsEvent) {
        navigateTo(StatsFragment.create(), "StatsFragment")
        AnalyticsTracker.trackStatsOpened()
    }

    /**
     * Only stores the flag and the deep link; onResume, which follows, is where they are acted on.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            launchedViaNotification =
                intent.getBooleanExtra("launched_via_notification", false)

            deepLink = getDeepLink(intent)
        }
    }

    /**
     * Builds a mailto URI and appends the subject and body as encoded query parameters, using "?"
     * for the first and "&" for the second.
     */
    @Subscribe
    fun onOpenEmailEvent(event: ContactSupportEvent) {
        if (event.email == null) {
            // No email provided
            return
        }

        // For example, subject "Hi there" and body "x" give "mailto:" + email +
        // "?subject=Hi%20there&body=x"; a body alone gives "?body=x".
        var url = "mailto:" + event.email

        if (event.subject != null) {
            url += "?subject=" + Uri.encode(event.subject)
        }

        if (event.body != null) {
            url += (if (event.subject != null) "&body=" else "?body=") + Uri.encode(event.body)
        }

        val emailIntent = Intent(Intent.ACTION_SENDTO, url.toUri())
        startActivity(emailIntent)
    }

    @Subscribe
    fun onOpenFacebookPageEvent(event: OpenFacebookEvent) {
        try {
            val facebookIntent = Intent(
                Intent.ACTION_VIEW,
                "fb://page/${event.pageId}".toUri()
            )

            startActivity(facebookIntent)
        } catch (e: Exception) {
            e.printStackTrace()

            // Fallback, open the page URL
            onOpenURLInAppEvent(OpenUrlEvent("https://www.facebook.com/examplepage"))
        }
    }

    /**
     * Alarms are scheduled from the full order list carried by the event.
     */
    @Subscribe
    fun onOrdersUpdatedEvent(event: OrdersUpdatedEvent) {
        ReminderScheduler.scheduleOrderAlarms(this, event.orders)
    }

    /**
     * Identifies the user to Intercom, analytics and Iterable, then runs the location, referral
     * and terms checks; a null profile is ignored.
     */
    @Subscribe
    fun onProfileUpdatedEvent(event: ProfileUpdatedEvent) {
        val profile = event.profile ?: return

        registerIntercomUser(profile.id)
        AnalyticsTracker.setUserId(profile.id)
        IterableApi.getInstance().setUserId(profile.id.toString())

        // The location job is scheduled only when both background location and notifications are
        // enabled on the profile.
        if (profile.backgroundLocationEnabled() && profile.notificationsEnabled()) {
            ReminderScheduler.scheduleLocationJob(this, profile.walkbyNotificationsEnabled())
        }

        // A stored referral code is only submitted for users with no orders yet.
        if (profile.orderCount == 0) {
            this.submitPendingCode()
        }

        checkTermsOfUse(profile)
    }

    /**
     * With only MainFragment on the stack (count 1), back first collapses the offers sheet, then
     * hides the provider sheet, then clears the search, one per press, before the default
     * behaviour finishes the activity.
     */
    override fun onBackPressed() {
        val fragmentCount = supportFragmentManager.backStackEntryCount
        if (mainFragment == null || mainFragment!!.isDetached) {
            super.onBackPressed()
        } else if (mainFragment!!.isOffersSheetExpanded && fragmentCount == 1) {
            mainFragment!!.collapseOffersSheet()
        } else if (mainFragment!!.isProviderSheetShown && fragmentCount == 1) {
            mainFragment!!.hideProviderSheet()
        } else if (mainFragment!!.isSearchOpen && fragmentCount == 1) {
            mainFragment!!.clearSearch()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // A login counts as successful only with RESULT_OK and a "token" extra; any other
            // result leaves the app state unchanged.
            1 -> {
                // Result of the login screen
                if (resultCode == RESULT_OK && data?.getStringExtra("token") != null) {
                    val appPrefs = AppPrefs
                    val env = appPrefs.currentEnv

                    // In the dev and demo environments a toast is shown and the stored language is
                    // applied again; stage only shows a toast.
                    if ("dev" == env || "demo" == env) {
                        val toast = Toast.makeText(
                            this,
                            StringResources.getString(R.string.fragment_login_logged_in_dev),
                            Toast.LENGTH_SHORT
                        )
                        toast.show()

                        val language = appPrefs.language
                        if (language != null) {
                            StringResources.setLanguage(language)
                        }
                    } else if ("stage" == env) {
                        val toast = Toast.makeText(this, "You are logged in to staging. Keep on Exampling!", Toast.LENGTH_SHORT)
                        toast.show()
                    }

                    // Calling onResume directly makes the main screen reload with the new login,
                    // and the drawer is switched to its logged-in state.
                    mainFragment?.onResume()
                    mainFragment?.updateDrawerForLogin(true)


                    // Register for push notifications
                    this.registerPushToken()

                    // Sends the locally stored language to the backend; success and failure are
                    // both ignored.
                    val language = LangBody()
                    language.language = appPrefs.language

                    Backend.setLanguage(language, object : Backend.SuccessCallback {
                        override fun onSuccess(message: String?) {
                        }

                        override fun onFailure(userError: String, errorDetail: String?) {
                        }
                    })
                }
            }
            // 1441 results are posted as sticky so a subscriber that registers later still
            // receives them; 1552 results are posted normally.
            1441 -> EventBus.getDefault().postSticky(GooglePlayEvent(resultCode, data))
            1552 -> EventBus.getDefault().post(MobilePay2Event(resultCode, data))
        }
    }

    /**
     * Prefers the "deeplink" string extra and falls back to the intent's data URI when the extra
     * is absent or cannot be parsed; returns null for a null intent.
     */
    private fun getDeepLink(intent: Intent?): Uri? {
        var deepLink: Uri? = null

        if (intent != null) {
            val deepLinkString = intent.getStringExtra("deeplink")

            if (deepLinkString != null) {
                try {
                    deepLink = deepLinkString.toUri()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (deepLink == null) {
                // If no deep link found in payload, try to check the intent URI
                deepLink = intent.data
            }
        }

        return deepLink
    }

    /**
     * Does nothing when no referral code is stored; on success the code is cleared and the session
     * refreshed.
     */
    private fun submitPendingCode() {
        val referralCode = AppPrefs.referralCode ?: return

        val body = CodeBody(referralCode)
        Backend.verifyCode(body, object : Backend.GenericCallback {
            override fun onCodeVerified(response: GenericResponse?) {
                // Submission successful, clear referral code
                AppPrefs.referralCode = null

                SessionManager.refreshSession()
            }

            // A failure without errorDetail clears the code; with a detail, the code is kept and
            // submitted again on a later profile update with zero orders.
            override fun onFailure(userError: String, errorDetail: String?) {
                if (errorDetail == null) {
                    AppPrefs.referralCode = null
                }
            }
        })
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; resolvable errors show the Play Services
     * dialog, other errors finish the activity, and both return false.
     */
    private fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(this)

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // Show update dialog
                val dialog = apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)

                dialog?.show()
            } else {
                Log.i("MainActivity", "This device is not supported.")
                finish()
            }

            return false
        }

        return true
    }

    /**
     * The token arrives asynchronously; onPushTokenReceived does the rest.
     */
    private fun registerPushToken() {
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener { task: Task<String?> -> onPushTokenReceived(task) }
    }

    /**
     * Failures are logged and, when an exception is present, recorded in Crashlytics; no token is
     * stored.
     */
    private fun onPushTokenReceived(task: Task<String?>) {
        if (!task.isSuccessful) {
            Log.e("FCM", "getInstanceId failed", task.exception)

            if (task.exception != null) {
                FirebaseCrashlytics.getInstance().recordException(task.exception!!)
            }
            return
        }

        // Get the new token
        val token = task.result!!

        // Notify the Iterable SDK
        IterableFirebaseMessagingService.handleTokenRefresh()

        // Also send it to our own backend
        val appPrefs = AppPrefs
        // If the token was already sent and is unchanged, nothing is sent. If it changed, the sent
        // flag is cleared first so a failed upload is retried next time. If it was never sent, the
        // token is always stored and sent.
        if (appPrefs.fcmTokenSent) {
            if (token == appPrefs.getFcmToken()) {
                // Token already sent, do nothing
                return
            }

            appPrefs.fcmTokenSent = false
        }

        // The token is saved before the backend call, and the sent flag is set only in onSuccess.
        appPrefs.setFcmToken(token)
        IntercomPushClient().sendTokenToIntercom(this.application, token)

        val body = AddDeviceTokenBody()
        body.deviceToken = token
        body.deviceTokenType = "firebase_android"

        // On failure fcmTokenSent stays false, so the next registerPushToken call sends the same
        // token again.
        Backend.addDeviceToken(body, object : Backend.SuccessCallback {
            override fun onSuccess(message: String?) {
                AppPrefs.fcmTokenSent = true
            }

            override fun onFailure(userError: String, errorDetail: String?) {
            }
        })
    }

    /**
     * Reports the accepted terms version with the stored auth token and refreshes the session on
     * success; failures are ignored, so a later checkTermsOfUse submits it again.
     */
    private fun acceptTermsVersion(versionCode: Int) {
        Backend.updateAuthToken(versionCode, AppPrefs.token, object : Backend.SuccessCallback {
            override fun onSuccess(message: String?) {
                SessionManager.refreshSession()
            }

            override fun onFailure(userError: String, errorDetail: String?) {
            }
        })
    }

    /**
     * Needs both the profile and the session environment; it exits when either is null.
     */
    private fun checkTermsOfUse(profile: Profile?) {
        val env = SessionManager.getEnvironment()

        if (profile == null || env == null) {
            return
        }

        val termsVersion = profile.acceptedTermsOfUseVersion

        // Exits when the profile has no accepted version, when a dialog is already open, or when
        // the accepted version is current. For example, env version 3 and accepted version 3
        // exits, while accepted version 2 continues.
        if (termsVersion == null || termsDialog != null || env.TERMS_OF_USE_VERSION <= termsVersion) {
            return
        }

        // With env version 3 and AppPrefs.termsVersion 3 but profile version 2, the user agreed on
        // this device but the backend does not have it yet, so the version is only submitted and
        // no dialog is shown.
        if (AppPrefs.termsVersion >= env.TERMS_OF_USE_VERSION) {
            // Terms already accepted locally, but not submitted to backend

            acceptTermsVersion(env.TERMS_OF_USE_VERSION)
            return
        }

        val content = LayoutInflater.from(this).inflate(R.layout.dialog_terms_update, null)
        val title = content.findViewById<TextView>(R.id.title)
        val text = content.findViewById<TextView>(R.id.text)
        val buttonAgree = content.findViewById<Button>(R.id.agree)
        val buttonClose = content.findViewById<Button>(R.id.close)

        val stringResources = StringResources

        title.text = stringResources.getString(R.string.dialog_terms_updated_title)
        buttonAgree.text = stringResources.getString(R.string.dialog_terms_updated_agree)
        buttonClose.text = stringResources.getString(R.string.dialog_terms_updated_cancel)

        val termsString = stringResources.getString(R.string.dialog_terms_updated_terms)
        val privacyString = stringResources.getString(R.string.dialog_terms_updated_privacy)
        // The #(termsOfUse) and #(privacyPolicy) placeholders are replaced with the link texts,
        // and the spans below locate those texts by indexOf in the result.
        val fullText =
            stringResources.getString(R.string.dialog_terms_updated_text).replace("#(termsOfUse)", termsString)
                .replace("#(privacyPolicy)", privacyString)

        val spannableString = SpannableStringBuilder(fullText)

        // Spans the first occurrence of the terms text so that tapping it opens the terms of use.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                TermsPresenter.openTermsOfUse()
            }
        }, fullText.indexOf(termsString), fullText.indexOf(termsString) + termsString.length, 0)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                TermsPresenter.openPrivacyPolicy()
            }
        }, fullText.indexOf(privacyString), fullText.indexOf(privacyString) + privacyString.length, 0)

        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        text.movementMethod = LinkMovementMethod.getInstance()
        text.setText(spannableString, TextView.BufferType.SPANNABLE)

        // The dialog cannot be cancelled, so the user must either agree or close the app.
        termsDialog = android.app.AlertDialog.Builder(this).setView(content).setCancelable(false).show()

        // Listeners are attached after show() so that termsDialog is already set when
        // onTermsAgreeClick cancels it.
        buttonAgree.setOnClickListener { onTermsAgreeClick(this, env, it) }
        buttonClose.setOnClickListener { onTermsCloseClick(this, it) }
    }

    /**
     * Reads the name of the top back-stack entry, which navigateTo sets to the fragment tag; it
     * indexes count - 1, so it needs at least one entry.
     */
    private fun isMainFragmentTop(): Boolean {
        val fragmentTag = supportFragmentManager.getBackStackEntryAt(
            supportFragmentManager.backStackEntryCount - 1
        ).name

        return "MainFragment" == fragmentTag
    }

    /**
     * When the stack empties, for example when back is pressed with only MainFragment left, the
     * activity finishes. Otherwise the map is marked ready only while MainFragment is on top, and
     * offer views are tracked each time it returns to the top.
     */
    private fun onBackStackChanged() {
        val fragmentCount = supportFragmentManager.backStackEntryCount
        if (fragmentCount == 0) {
            finish()
        } else {
            val fragmentTag = supportFragmentManager.getBackStackEntryAt(
                supportFragmentManager.backStackEntryCount - 1
            ).name

            if ("MainFragment" == fragmentTag) {
                mainFragment?.setMapReady(true)
                AnalyticsTracker.trackOffersViewed()
            } else {
                mainFragment?.setMapReady(false)
            }
        }
    }

    /**
     * Fetches the user hash for this id from the backend, sets it on the Intercom client, then
     * registers the user; it skips the work once a registration has succeeded.
     */
    private fun registerIntercomUser(id: Int) {
        if (this.intercomUserSet) {
            return
        }

        Backend.getIntercomDigest(id, object : Backend.IntercomDigestCallback {
            override fun onIntercomDigestLoaded(digest: IntercomDigest) {
                Intercom.client().setUserHash(digest.digest)

                val registration = Registration.create().withUserId(id.toString())

                Intercom.client().registerIdentifiedUser(registration)

                this@MainActivity.intercomUserSet = true
            }

            override fun onFailure(userError: String, errorDetail: String?) {
            }
        })
    }

    /**
     * Button handler that does nothing, so the dialog is simply dismissed.
     */
    private fun ignoreDialogClick(dialog: DialogInterface, id: Int) {
    }

    /**
     * Adds rather than replaces, so the screen underneath stays in place and popping the entry
     * reveals it; the tag doubles as the back-stack name.
     */
    private fun navigateTo(fragment: Fragment, tag: String) {
        // While paused, the navigation request is dropped rather than queued.
        if (this.isPaused) {
            return
        }

        val fTransaction = supportFragmentManager.beginTransaction()
        // slide_in is the enter animation and slide_out the pop-exit animation; the exit and
        // pop-enter animations are none.
        fTransaction.setCustomAnimations(R.anim.slide_in, 0, 0, R.anim.slide_out)
        fTransaction.add(R.id.contentFrame, fragment, tag).addToBackStack(tag)
        fTransaction.commit()
    }

    companion object {
        /**
         * Request code passed to the Play Services error dialog.
         */
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
    }


    /**
     * Shown when a token is stored locally but the environment carries no user; the dialog cannot
     * be cancelled and its OK button logs out and opens the login screen.
     */
    private fun showLoginRequiredDialog(env: Env?) {
        if (AppPrefs.token != null && env != null && env.user == null) {
            val builder = AlertDialog.Builder(this)
            val stringResources = StringResources
            builder.setMessage(stringResources.getString(R.string.error_login_required))
                .setPositiveButton(stringResources.getString(R.string.ok)) {dialog, id -> onLoginRequiredOk(this, dialog, id)}.setCancelable(false).show()
        }
    }

    /**
     * Clears termsDialog so checkTermsOfUse can run again, stores the version locally first, and
     * then submits it; if the submission fails, the local value leads the next check to submit it
     * again without showing the dialog.
     */
    private fun onTermsAgreeClick(activity: MainActivity, env: Env, view: View) {
        activity.termsDialog!!.cancel()
        activity.termsDialog = null

        AppPrefs.termsVersion = env.TERMS_OF_USE_VERSION

        // Submit new accepted terms version to backend
        activity.acceptTermsVersion(env.TERMS_OF_USE_VERSION)
    }

    /**
     * Declining the updated terms closes the activity.
     */
    private fun onTermsCloseClick(activity: MainActivity, view: View) {
        activity.finish()
    }

    /**
     * Compares the installed version code with the environment's minimum and recommended builds.
     */
    private fun checkAppVersion(env: Env) {

        val deviceInfo = DeviceInfo

        val packageName = deviceInfo.getPackageName(this)

        // Nothing to do for the dev build
        if ("club.calravo.android.dev" == packageName) {
            return
        }

        // For example, with a minimum of 120, a recommended build of 130 and build 125, only the
        // recommended dialog appears, once; with build 110 the forced dialog appears on every
        // environment update.
        val buildNumber = deviceInfo.getVersionCode()
        val marketUri = ("market://details?id=$packageName").toUri()

        // The forced dialog cannot be cancelled: its buttons either open the store listing or
        // finish the activity.
        if (env.MIN_ANDROID_APP_BUILD > buildNumber) {
            // Force update!
            val builder = AlertDialog.Builder(this)
            val stringResources = StringResources
            builder.setTitle(stringResources.getStringByKey("forceUpdate.title"))
                .setMessage(stringResources.getStringByKey("forceUpdate.message"))
                .setPositiveButton(
                    stringResources.getStringByKey("forceUpdate.update")
                ) { dialog: DialogInterface, id: Int ->
                    onForceUpdateClick(marketUri, this, dialog, id)
                }
                .setNegativeButton(
                    stringResources.getString(R.string.close)
                ) { dialog: DialogInterface, id: Int ->
                    onForceExitClick(this, dialog, id)
                }
                .setCancelable(false).show()
        } else if (env.RECOMMENDED_ANDROID_APP_BUILD > buildNumber && !this.recommendedUpdateShown) {
            // The flag is set before the dialog is shown, so later environment updates on this
            // activity never show it again.
            this.recommendedUpdateShown = true

            // Recommend update, but only once per activity life cycle
            val builder = AlertDialog.Builder(this)
            val stringResources = StringResources
            builder.setTitle(stringResources.getStringByKey("suggestUpdate.title"))
                .setMessage(stringResources.getStringByKey("suggestUpdate.message"))
                .setPositiveButton(
                    stringResources.getStringByKey("suggestUpdate.update")
                ) { dialog: DialogInterface, id: Int ->
                    onSuggestUpdateClick(marketUri, this, dialog, id)
                }
                .setNegativeButton(
                    stringResources.getStringByKey("suggestUpdate.cancel")
                ) { dialog: DialogInterface, id: Int ->
                    ignoreDialogClick(dialog, id)
                }
                .show()
        }
    }

    /**
     * Logs out through MainFragment and then opens the login screen, whose result is handled under
     * request code 1.
     */
    private fun onLoginRequiredOk(activity: MainActivity, dialog: DialogInterface, id: Int) {
        activity.mainFragment?.logOut()
        activity.onNavigateToLoginIntroEvent(null)
    }

    /**
     * Opens the store listing for the installed package name; the forced dialog closes after the
     * button, but it comes back when the next environment update still fails the check.
     */
    private fun onForceUpdateClick(marketUri: Uri?, activity: MainActivity, dialog: DialogInterface, id: Int) {
        val marketIntent = Intent(
            Intent.ACTION_VIEW,
            marketUri
        )
        activity.startActivity(marketIntent)
    }

    /**
     * Leaving the forced-update dialog finishes the activity.
     */
    private fun onForceExitClick(activity: MainActivity, dialog: DialogInterface, id: Int) {
        activity.finish()
    }

    /**
     * Opens the store listing for the installed package name.
     */
    private fun onSuggestUpdateClick(marketUri: Uri?, activity: MainActivity, dialog: DialogInterface, id: Int) {
        val marketIntent = Intent(
            Intent.ACTION_VIEW,
            marketUri
        )
        activity.startActivity(marketIntent)
    }
}
