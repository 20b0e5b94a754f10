/*
 * Exercises whole user jobs in Robolectric through AppHost, each test with its own host built from
 * the sample data or from a copy changed by data. Most tests log the sample user in with
 * Backend.login, launch from the launcher, then tap views, send pushes, follow intents or run
 * scheduled work. They then check screens, dialogs, started intents, notifications, AppPrefs and
 * what the host's server recorded. host.settle is called after asynchronous steps so that
 * callbacks and posted tasks have run before anything is checked. started() pops one intent from
 * the application's started-activity queue, so each call consumes one. Tests that fix the Joda
 * clock or register on the default EventBus undo that in finally blocks.
 */
package club.calravo.android.jobs

import android.Manifest
import android.app.AlarmManager
import android.app.Dialog
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import app.checkout.OfferDetailFragment
import app.main.MainFragment
import app.main.MapPresenter
import app.onboarding.AboutFragment
import app.onboarding.InviteFragment
import app.onboarding.NewsFragment
import app.onboarding.StatsFragment
import app.orders.OrdersFragment
import app.prefs.AppPrefs
import club.calravo.android.AppHost
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.OrderItem
import club.calravo.android.model.PaymentOrderOptions
import club.calravo.android.model.PaymentResponse
import club.calravo.android.model.Token
import club.calravo.android.model.post.LoginBody
import club.calravo.android.model.post.PaymentRequestBody
import club.calravo.android.service.MyFcmListenerService
import club.calravo.android.service.MyInstanceIDListenerService
import club.calravo.android.ui.LoginActivity
import club.calravo.android.ui.MainActivity
import club.calravo.android.ui.SplashActivity
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.iterable.iterableapi.ui.inbox.IterableInboxFragment
import deeplink.DeepLinkHandler
import events.NavigateToCodesEvent
import events.NavigateToOfferEvent
import events.ThreeDsRedirectEvent
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.util.ReflectionHelpers

/** Jobs 41-50 (other screens, app-level and background jobs), each from where it starts. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppJobsTest {

    /**
     * The default is the unchanged sample data; tests that need other data pass a file made by
     * data.
     */
    private fun host(data: File = AppHost.sampleData()): AppHost = AppHost(data)

    /** The sample data with [change] applied, in a file of its own. */
    private fun data(change: (JsonObject) -> Unit): File {
        // Parses the sample afresh on each call, so a change never touches the shared sample file;
        // the changed copy goes to a temp file deleted when the JVM exits.
        val json = JsonParser.parseString(AppHost.sampleData().readText()).asJsonObject
        change(json)
        return File.createTempFile("jobs14-", ".json").apply { deleteOnExit(); writeText(json.toString()) }
    }

    /** Runs the intro once, then logs the sample user in (stores the token as the login screens do). */
    private fun logIn(host: AppHost) {
        // The first launch runs the intro, so the launches that follow start past it.
        host.launch()
        var token: String? = null
        // Logs in directly through Backend with EMAIL and the sample password; if the login fails
        // the token stays null and the assert below stops the test with "login failed".
        Backend.login(LoginBody().apply { email = EMAIL; password = "secret123" }, object : Backend.TokenCallback {
            override fun onTokenLoaded(token: Token?) { token?.let { t -> AppPrefs.token = t.userToken } }
            override fun onFailure(statusCode: String, stringResult: String?) {}
        })
        // Lets the login callback run before the token is checked.
        host.settle()
        assertNotNull("login failed", AppPrefs.token)
    }

    /** Logs in and starts the app from the launcher: the main screen. */
    private fun loggedIn(host: AppHost): MainActivity {
        logIn(host)
        // After login the launcher chain must end on MainActivity; the cast fails the test
        // otherwise.
        return host.launch().last().activity as MainActivity
    }

    /**
     * Searches under the current activity's decor view unless a fragment's or dialog's root is
     * given; a missing id fails with its number.
     */
    private fun click(host: AppHost, id: Int, root: View = host.current!!.window.decorView) {
        host.tap(requireNotNull(root.findViewById<View>(id)) { "no view $id" })
    }

    /**
     * Takes the last shown fragment of type F on the current screen and fails with the screen's
     * description when there is none.
     */
    private inline fun <reified F : Fragment> AppHost.top(): F {
        val screen = screen()
        return requireNotNull(screen.shown(F::class.java).lastOrNull() as F?) { "no ${F::class.java.simpleName} on\n$screen" }
    }

    private fun Fragment.text(id: Int): String = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Each call removes one intent from the started-activity queue, so two calls in a row return
     * different intents, and null once none is left.
     */
    private fun started(host: AppHost): Intent? = shadowOf(host.app).nextStartedActivity

    private fun notifications(host: AppHost) = shadowOf(host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun push(host: AppHost, vararg data: Pair<String, String>) {
        // Delivers the pairs as the data of a RemoteMessage to a freshly created service instance,
        // then settles so the notification is posted before checks.
        Robolectric.buildService(MyFcmListenerService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(*data)))
        host.settle()
    }

    /**
     * Collects the text of every TextView under view, depth first; leaf views that are not
     * TextViews add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only dialogs still showing count, so a dismissed dialog with the same text is skipped;
     * dialogWith picks the most recently shown match.
     */
    private fun dialogsWith(text: String): List<Dialog> =
        ShadowDialog.getShownDialogs().filter { d -> d.isShowing && d.window?.decorView?.let { texts(it).contains(text) } == true }

    private fun dialogWith(text: String): Dialog =
        requireNotNull(dialogsWith(text).lastOrNull()) { "no dialog showing \"$text\"" }

    // ---------------------------------------------------------------- G. other screens

    @Test
    fun job41InviteCopiesAndSharesMyCode() {
        host().use { host ->
            loggedIn(host)
            openDrawer(host)
            click(host, R.id.drawerInviteButton)
            val invite = host.top<InviteFragment>()
            click(host, R.id.page1Button, invite.requireView())
            val code = invite.text(R.id.referralCodeText)
            // The sample user's code starts with INVITE-, and copying it puts exactly that text
            // into the first clip item.
            assertTrue(code, code.startsWith("INVITE-"))

            click(host, R.id.referralCopyText, invite.requireView())
            val clip = (host.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
            assertEquals(code, clip.getItemAt(0).text.toString())

            click(host, R.id.page2Button, invite.requireView())
            // page2Button opens a dialog whose button_other starts a chooser; the wrapped
            // ACTION_SEND text must hold the code followed by the join link built from it.
            click(host, R.id.button_other, ShadowDialog.getLatestDialog().window!!.decorView)
            val chooser = started(host)!!
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("$code: https://join.leftovers.example/$code"))
        }
    }

    @Test
    fun job42StatsShowMyImpactForTheChosenRange() {
        host().use { host ->
            loggedIn(host)
            openDrawer(host)
            click(host, R.id.drawerStatsButton)
            val stats = host.top<StatsFragment>()
            // The all-time range is chosen before the values are read.
            click(host, R.id.allTimeButton, stats.requireView())
            // The sample user has no orders yet: nothing saved, in the user's currency.
            assertEquals(listOf("0", "0 €", "0 kg"), listOf(R.id.portionsValueText, R.id.moneyValueText, R.id.co2ValueText).map { stats.text(it) })
            // Opening the stats also leaves them stored in AppPrefs.
            assertNotNull(AppPrefs.getStatistics())
        }
    }

    @Test
    fun job43AboutOpensTheTermsOfTheEnvironment() {
        host().use { host ->
            loggedIn(host)
            openDrawer(host)
            click(host, R.id.drawerAboutButton)
            val about = host.top<AboutFragment>()
            // Shows the version name and code of the build under test, here 1.0 and 1.
            assertEquals("Version 1.0 (1)", about.text(R.id.versionText))
            click(host, R.id.termsButton, about.requireView())
            val view = started(host)!!
            assertEquals(Intent.ACTION_VIEW, view.action)
            // The terms link carries the app language as its lang parameter, here en.
            assertEquals("https://example.com/terms?lang=en", view.dataString)

            // About the app: its licences line opens the open-source licences.
            click(host, R.id.aboutButton, about.requireView())
            // The about button opens a dialog, and its licences text starts
            // OssLicensesMenuActivity.
            click(host, R.id.licensesText, ShadowDialog.getLatestDialog().window!!.decorView)
            assertEquals(OssLicensesMenuActivity::class.java.name, started(host)!!.component!!.className)
        }
    }

    @Test
    fun job44NewsOpensFromTheMainScreen() {
        host().use { host ->
            loggedIn(host)
            // The main screen's notifications button opens NewsFragment, whose child inbox
            // fragment must already be resumed.
            click(host, R.id.notificationsButton)
            val news = host.top<NewsFragment>()
            // The inbox is the messaging host's (its stand-in has no messages).
            val inbox = news.childFragmentManager.findFragmentById(R.id.inboxFragment)
            assertTrue(inbox is IterableInboxFragment && inbox.isResumed)
        }
    }

    @Test
    fun job45SupportMailAndFacebookPageFromTheFeed() {
        host().use { host ->
            host.launch()
            // The first launch runs the intro and the second ends on the main screen with exactly
            // one MainFragment, with nobody logged in.
            val main = host.launch().last().shown(MainFragment::class.java).single() // logged out
            // With no provider around (the fix and the map that Play services hand in on a device; the
            // nearest are 80 km south) the feed's empty state offers the support mail.
            ReflectionHelpers.getField<MapPresenter>(main, "presenter_").onLocationChanged(Location("fused").apply { latitude = 60.95; longitude = 24.5 })
            showMap(host, main)
            val feed = host.current!!.findViewById<RecyclerView>(R.id.feedSheet)
            click(host, R.id.suggestButton, feed)
            val mail = started(host)!!
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("mailto:info@foodsaver.example", mail.dataString)

            // The footer holding list_item_offer_footer_fb is the feed's last item; scrolling
            // there and settling makes the RecyclerView bind it so the lookup can find it.
            feed.scrollToPosition(feed.adapter!!.itemCount - 1)
            host.settle()
            click(host, R.id.list_item_offer_footer_fb, feed)
            assertEquals("fb://page/FACEBOOK_PAGE_ID", started(host)!!.dataString)
        }
    }

    // ---------------------------------------------------------------- H. app-level and background jobs

    @Test
    fun job46StartHoldsTheUpdatedTermsUntilAccepted() {
        // Marks the sample user as having accepted terms version 2, which the start treats as out
        // of date; agreeing below stores 3.
        val data = data { it.getAsJsonArray("users")[0].asJsonObject.addProperty("acceptedTermsOfUseVersion", 2) }
        host(data).use { host ->
            logIn(host)
            host.launch() // the first start stores the env the terms check compares with
            val main = host.launch().last().activity
            val terms = dialogWith("Terms updated")
            // Back does not dismiss the terms dialog; only its close and agree buttons end it.
            terms.onBackPressed()
            assertTrue(terms.isShowing)
            click(host, R.id.close, terms.window!!.decorView)
            // Closing finishes the main activity and leaves the accepted version at 2.
            assertTrue(main.isFinishing)
            assertEquals(2, AppPrefs.getProfile()!!.acceptedTermsOfUseVersion)

            // The next launch shows the terms again; agreeing stores 3 both in the profile and in
            // AppPrefs.termsVersion.
            host.launch()
            click(host, R.id.agree, dialogWith("Terms updated").window!!.decorView)
            assertEquals(3, AppPrefs.getProfile()!!.acceptedTermsOfUseVersion)
            assertEquals(3, AppPrefs.termsVersion)
        }
    }

    @Test
    fun job47PushTokenReachesTheBackendAtStartAndWhenItChanges() {
        host().use { host ->
            loggedIn(host)
            // The token stored at start is already on the server, recorded with the platform name
            // firebase_android.
            val installation = AppPrefs.getFcmToken()!!
            assertEquals(mapOf(installation to "firebase_android"), host.server.deviceTokens(EMAIL))
            // A new token is added beside the old one rather than replacing it, and fcmTokenSent
            // records that it reached the server.
            Robolectric.buildService(MyInstanceIDListenerService::class.java).create().get().onNewToken("fcm-token-47")
            host.settle()
            assertEquals(mapOf(installation to "firebase_android", "fcm-token-47" to "firebase_android"), host.server.deviceTokens(EMAIL))
            assertTrue(AppPrefs.fcmTokenSent)
        }
    }

    @Test
    fun job48PushesShowNotificationsWhoseTapsOpenTheirScreens() {
        host().use { host ->
            loggedIn(host)
            push(host, "type" to "offer", "message" to "Bread bags at Millwheel", "deepLink" to "resq://offer/201")
            // An offer push is shown as notification 2112 with the push message as its content
            // text.
            val notification = notifications(host).getNotification(2112)!!
            assertEquals("Bread bags at Millwheel", shadowOf(notification).contentText)

            val tap = shadowOf(notification.contentIntent).savedIntent
            assertEquals(SplashActivity::class.java.name, tap.component!!.className)
            // The tap intent targets SplashActivity and carries the launched_via_notification flag
            // and the push type; following it opens the offer whose id comes from the deepLink.
            assertTrue(tap.getBooleanExtra("launched_via_notification", false))
            assertEquals("offer", tap.getStringExtra("type"))
            host.follow(tap)
            assertEquals(201, host.top<OfferDetailFragment>().requireArguments().getInt("offer"))

            // A pickup reminder carries its link as an extra; its channel was made at start.
            push(host, "type" to "orderReminder", "message" to "Pick up your bread", "deepLink" to "resq://orders")
            val reminder = notifications(host).getNotification(2114)!!
            assertNotNull((host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(reminder.channelId))
            host.follow(shadowOf(reminder.contentIntent).savedIntent)
            // top fails when no OrdersFragment is shown, so this call is the check.
            host.top<OrdersFragment>()
        }
    }

    @Test
    fun job49LinksOpenTheirScreensAndSubmitTheReferralCode() {
        host().use { host ->
            logIn(host)
            // A browser hands the link to the activity whose filter takes it.
            val view = Intent(Intent.ACTION_VIEW, Uri.parse("resq://orders?referralCode=WELCOME5"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(host.app.packageName)
            // Resolving the browsable VIEW intent through the package manager checks that the
            // manifest routes resq links to SplashActivity; the launch then uses that explicit
            // component.
            val target = host.app.packageManager.resolveActivity(view, 0)!!.activityInfo
            assertEquals(SplashActivity::class.java.name, target.name)
            host.launch(view.setClassName(target.packageName, target.name))

            host.top<OrdersFragment>()
            // Once the referral code is submitted it is no longer held in AppPrefs, and the
            // profile shows a single credit with balance 2000.
            assertNull(AppPrefs.referralCode)
            assertEquals(2000, AppPrefs.getProfile()!!.credits!!.single().balance)

            // A shared https provider link reaches the app as a resq link does.
            val shared = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.leftovers.example/provider/3"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(host.app.packageName)
            assertEquals(SplashActivity::class.java.name, host.app.packageManager.resolveActivity(shared, 0)!!.activityInfo.name)
            // The https provider link resolves to SplashActivity as well, and its launch ends on
            // the main screen with the provider sheet visible.
            host.launch(shared.setClassName(target.packageName, target.name))
            val main = host.top<MainFragment>().requireView()
            assertEquals(View.VISIBLE, main.findViewById<View>(R.id.providerSheetContainer).visibility)
            assertEquals("Green Fern Kitchen", main.findViewById<TextView>(R.id.providerNameText).text.toString())
        }
    }

    @Test
    fun job50BackgroundLocationJobRunsWithoutAFix() {
        host().use { host ->
            shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            logIn(host)
            // The user lets the app use the location in the background (the feed card's switch).
            Backend.setBackgroundLocation(true, object : Backend.SuccessCallback {
                override fun onSuccess(message: String?) {}
                override fun onFailure(userError: String, errorDetail: String?) {}
            })
            host.settle()
            host.launch()
            // The profile (background location and notifications on, walk-by off) scheduled the hourly job.
            val work = WorkManagerImpl.getInstance(host.app)
            // single fails unless exactly one work is queued under the unique name
            // backgroundLocation.
            val id = work.getWorkInfosForUniqueWork("backgroundLocation").get().single().id
            // Room refuses the main thread.
            val spec = { Executors.newSingleThreadExecutor().submit(Callable { work.workDatabase.workSpecDao().getWorkSpec(id.toString())!! }).get() }
            // 60 * 60 * 1000 = 3,600,000 ms, an hourly period; a periodStartTime of 0 shows the
            // work has not run yet.
            assertEquals(60 * 60 * 1000L, spec().intervalDuration)
            assertEquals(0L, spec().periodStartTime)

            // Run as the platform's job scheduler runs it when due, at noon (inside the daytime window).
            DateTimeUtils.setCurrentMillisFixed(DateTime.now().withTime(12, 0, 0, 0).millis)
            // The finally restores the system clock even if the work throws, so the Joda clock is
            // not left fixed.
            try {
                work.startWork(id.toString())
                host.settle()
            } finally {
                DateTimeUtils.setCurrentMillisSystem()
            }
            // After the run the periodic work is back to ENQUEUED and its period start has been
            // set.
            assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfoById(id).get().state)
            assertTrue(spec().periodStartTime > 0)
            // Without Google Play services the fused location client gives no fix (neither a last
            // location nor updates), so the worker takes its no-fix path and sends no position.
            assertNull(host.server.location(EMAIL))
        }
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun versionBelowTheMinimumForcesTheUpdateAndBelowTheRecommendedSuggestsIt() {
        // Adds the update dialogs' strings to the en strings, so the dialogs can be found by their
        // titles.
        val strings = mapOf("forceUpdate.title" to "Update required", "forceUpdate.message" to "This version no longer works.",
            "forceUpdate.update" to "Update", "suggestUpdate.title" to "Update available", "suggestUpdate.message" to "A new version is out.",
            "suggestUpdate.update" to "Update", "suggestUpdate.cancel" to "Later")
        // Writes the minimum and recommended build numbers into the env of a copy of the sample
        // data.
        fun builds(min: Int, recommended: Int) = data {
            it.getAsJsonObject("env").addProperty("MIN_ANDROID_APP_BUILD", min)
            it.getAsJsonObject("env").addProperty("RECOMMENDED_ANDROID_APP_BUILD", recommended)
            strings.forEach { (k, v) -> it.getAsJsonObject("strings").getAsJsonObject("en").addProperty(k, v) }
        }
        // This build is 1.
        host(builds(2, 3)).use { host ->
            host.launch()
            val main = host.launch().last().activity
            // With build 1, builds(2, 3) puts it below the minimum, so the forced dialog shows and
            // the suggestion does not; builds(1, 2) meets the minimum but is below the recommended
            // build, so only the suggestion shows.
            val forced = dialogWith("Update required") as AlertDialog
            assertTrue(dialogsWith("Update available").isEmpty())
            // Back leaves the forced dialog up; its negative button finishes the main activity.
            forced.onBackPressed()
            assertTrue(forced.isShowing)
            forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            host.settle()
            assertTrue(main.isFinishing)
        }
        host(builds(1, 2)).use { host ->
            host.launch()
            val main = host.launch().last().activity
            val suggested = dialogWith("Update available") as AlertDialog
            // The suggestion's positive button opens the store page for the app's package id, and
            // the main activity keeps running.
            suggested.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            assertEquals("market://details?id=club.calravo.android", started(host)!!.dataString)
            assertFalse(main.isFinishing)
        }
    }

    /** Three quick two-finger taps on [view], starting at [start] (uptime millis). */
    private fun twoFingerTaps(host: AppHost, view: View, start: Long) {
        host.reach(view)
        // Two finger pointers with ids 0 and 1, at x 10 and 30 and both at y 10.
        val props = Array(2) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(2) { i -> MotionEvent.PointerCoords().apply { x = 10f + 20f * i; y = 10f } }
        // Every event shares the down time start; the remaining arguments are metaState,
        // buttonState, x and y precision, deviceId, edgeFlags, source and flags.
        fun send(time: Long, action: Int, count: Int) =
            view.dispatchTouchEvent(MotionEvent.obtain(start, time, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        // Each tap starts 100 ms after the previous one: first finger down at t, second down at
        // t+10 and up at t+20, first up at t+30, so the third tap runs from start+200 to
        // start+230.
        for (tap in 0 until 3) {
            val t = start + tap * 100L
            send(t, MotionEvent.ACTION_DOWN, 1)
            // Pointer index 1 is shifted into the action's index bits, so the event names the
            // second finger.
            send(t + 10, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2)
            send(t + 20, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2)
            send(t + 30, MotionEvent.ACTION_UP, 1)
        }
    }

    @Test
    fun theHiddenEnvironmentPickerServesOnlyLoggedOutUsers() {
        host().use { host ->
            loggedIn(host)
            openDrawer(host)
            click(host, R.id.drawerAboutButton)
            // While logged in, the gesture on the about image opens no environment picker.
            twoFingerTaps(host, host.top<AboutFragment>().requireView().findViewById(R.id.image), SystemClock.uptimeMillis())
            host.settle()
            assertTrue(dialogsWith("Staging").isEmpty())

            host.current!!.onBackPressed() // back on the main screen the user logs out
            host.settle()
            openDrawer(host)
            click(host, R.id.drawerLogoutButton)
            openDrawer(host)
            click(host, R.id.drawerLoggedOutAboutButton)
            twoFingerTaps(host, host.top<AboutFragment>().requireView().findViewById(R.id.image), SystemClock.uptimeMillis())
            host.settle()
            val picker = dialogWith("Staging") as AlertDialog
            val main = host.current!!
            // Choosing list position 1 sets currentEnv to stage, finishes the current activity and
            // kills the process.
            picker.listView.performItemClick(picker.listView.getChildAt(1), 1, 1L)
            assertEquals("stage", AppPrefs.currentEnv)
            assertTrue(main.isFinishing)
            assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        }
    }

    @Test
    fun aStaleLoginAsksToLogInAgain() {
        host().use { host ->
            host.launch()
            // Stores a token the server does not know between two launches; the next start shows
            // the log-in dialog, and its positive button starts LoginActivity.
            AppPrefs.token = "token-the-server-forgot"
            host.launch()
            val dialog = dialogWith("Please log in first") as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            assertEquals(LoginActivity::class.java.name, started(host)!!.component!!.className)
        }
    }

    @Test
    fun offerNotificationsWaitWhileMutedAndSnoozeMutesThem() {
        host().use { host ->
            loggedIn(host)
            push(host, "type" to "offer", "message" to "Soup at the harbour")
            // The offer notification has exactly one action; sending it cancels the notification
            // and sets muteNotificationsUntil in the profile.
            val snooze = notifications(host).getNotification(2112)!!.actions.single().actionIntent
            snooze.send()
            host.settle()
            assertNull(notifications(host).getNotification(2112))
            assertNotNull(AppPrefs.getProfile()!!.muteNotificationsUntil)

            // While muteUntil lies in the future an offer push shows nothing, but an order
            // reminder still shows as 2114.
            AppPrefs.muteUntil = DateTime.now().plusHours(1)
            push(host, "type" to "offer", "message" to "Bread bags")
            push(host, "type" to "orderReminder", "message" to "Pick up your soup")
            assertNull(notifications(host).getNotification(2112))
            assertNotNull(notifications(host).getNotification(2114))

            // A mute time in the past lets offers show again and clears muteUntil.
            AppPrefs.muteUntil = DateTime.now().minusMinutes(1)
            push(host, "type" to "offer", "message" to "Cake slices")
            assertEquals("Cake slices", shadowOf(notifications(host).getNotification(2112)).contentText)
            assertNull(AppPrefs.muteUntil)
        }
    }

    @Test
    fun cancellationPushRefreshesTheOrdersWhosePickupAlarmShowsTheReminder() {
        host().use { host ->
            loggedIn(host)
            // An order paid with the user's credits (a soup from Harbour Lantern Café).
            val order = PaymentRequestBody("order", PaymentOrderOptions(listOf(OrderItem(101, 1, 390))), "credits", null)
            Backend.requestPayment(order, object : Backend.PaymentCallback2 {
                override fun onPaymentComplete() {}
                override fun onPaymentRedirect(url: String?) {}
                override fun onPaymentResponse(paymentResponse: PaymentResponse?) {}
                override fun onError(message: String?) {}
            })
            host.settle()

            // The cancellation push shows notification 2113 and refreshes the stored orders, whose
            // single order sets the only alarm for its fetchStart.
            push(host, "type" to "orderCanceled", "message" to "An order was cancelled")
            assertEquals("An order was cancelled", shadowOf(notifications(host).getNotification(2113)).contentText)
            val fetchStart = AppPrefs.getOrders()!!.orders!!.single().fetchStart!!.millis
            val alarm = shadowOf(host.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
            assertEquals(fetchStart, alarm.triggerAtMs)

            // Firing the alarm's operation shows reminder 2114, whose text starts with the
            // provider's name and a comma.
            alarm.operation!!.send()
            host.settle()
            val reminder = shadowOf(notifications(host).getNotification(2114)).contentText.toString()
            assertTrue(reminder, reminder.startsWith("Harbour Lantern Café, "))
        }
    }

    /**
     * Its one subscriber takes Any, so it records every event posted while it is registered, in
     * posting order.
     */
    class Recorder {
        val events = ArrayList<Any>()
        @Subscribe fun on(event: Any) { events.add(event) }
    }

    @Test
    fun linksAreReadIntoTheEventsTheirScreensWaitFor() {
        // Registers a fresh Recorder only for one handle call and maps each event to a short
        // string; events without a case of their own become their simple class name.
        fun read(link: String, loggedIn: Boolean = true): List<String> {
            val recorder = Recorder()
            EventBus.getDefault().register(recorder)
            try {
                DeepLinkHandler.handle(Uri.parse(link), loggedIn)
            } finally {
                EventBus.getDefault().unregister(recorder)
            }
            return recorder.events.map { e ->
                when (e) {
                    is NavigateToCodesEvent -> "code " + e.code
                    is NavigateToOfferEvent -> "offer " + e.offer
                    is ThreeDsRedirectEvent -> "3ds " + e.details + " " + e.data
                    else -> e.javaClass.simpleName
                }
            }
        }
        assertEquals(listOf("SwishCompletedEvent"), read("resq://swish?paymentId=7"))
        // A payment link with authResult posts two events in this order, while one with MD and
        // PaRes posts a single 3DS event holding both values.
        assertEquals(listOf("HppPurchaseEvent", "CreditHppPurchaseCompletedEvent"), read("resq://payment?authResult=AUTHORISED&pspReference=1"))
        assertEquals(listOf("RedirectPaymentCompletedEvent"), read("resq://payment?paymentId=7&redirectResult=abc"))
        assertEquals(listOf("3ds md-1 pares-1"), read("resq://payment?MD=md-1&PaRes=pares-1"))
        assertEquals(listOf("offer 201"), read("https://app.leftovers.example/offer/201"))
        assertEquals(listOf("NavigateToOrdersEvent"), read("resq://orders"))
        assertEquals(listOf("code HALFOFF"), read("https://join.leftovers.example/HALFOFF"))
        // The same join link while logged out posts a login event instead of the code.
        assertEquals(listOf("LoginEvent2"), read("https://join.leftovers.example/HALFOFF", loggedIn = false))
        // A non-numeric offer id, a foreign host and a mailto link all post nothing.
        assertEquals(emptyList<String>(), read("resq://offer/soup"))
        assertEquals(emptyList<String>(), read("https://elsewhere.example/orders"))
        assertEquals(emptyList<String>(), read("mailto:info@foodsaver.example"))
    }

    companion object {
        /**
         * The sample user's email, used to log in and to look up that user's device tokens and
         * location on the host's server.
         */
        const val EMAIL = "tester@example.com"
    }
}
