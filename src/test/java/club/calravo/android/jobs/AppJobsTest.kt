package club.calravo.android.jobs

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import app.checkout.OfferDetailFragment
import app.onboarding.AboutFragment
import app.onboarding.InviteFragment
import app.onboarding.NewsFragment
import app.onboarding.StatsFragment
import app.orders.OrdersFragment
import app.prefs.AppPrefs
import club.calravo.android.AppHost
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Token
import club.calravo.android.model.post.LoginBody
import club.calravo.android.service.MyFcmListenerService
import club.calravo.android.service.MyInstanceIDListenerService
import club.calravo.android.ui.MainActivity
import club.calravo.android.ui.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import java.io.File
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

/** Jobs 41-50 (other screens, app-level and background jobs), each from where it starts. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppJobsTest {

    /**
     * On a device Retrofit picks its Android platform, which hands every reply to the main thread;
     * on the JVM it picks its Java platform and replies arrive on OkHttp's threads, where the app's
     * callbacks would post events and build views off the main thread. AppHost leaves that as is,
     * so the device's choice is made here, before the host builds the backend services.
     */
    private fun host(data: File = AppHost.sampleData()): AppHost {
        val field = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM")
        val android = Class.forName("retrofit2.Platform\$Android").getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val unsafeClass = Class.forName("sun.misc.Unsafe")
        val unsafe = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val base = unsafeClass.getMethod("staticFieldBase", java.lang.reflect.Field::class.java).invoke(unsafe, field)
        val offset = unsafeClass.getMethod("staticFieldOffset", java.lang.reflect.Field::class.java).invoke(unsafe, field) as Long
        unsafeClass.getMethod("putObject", Any::class.java, Long::class.javaPrimitiveType, Any::class.java).invoke(unsafe, base, offset, android)
        return AppHost(data)
    }

    /** The sample data with [change] applied, in a file of its own. */
    private fun data(change: (com.google.gson.JsonObject) -> Unit): File {
        val json = JsonParser.parseString(AppHost.sampleData().readText()).asJsonObject
        change(json)
        return File.createTempFile("jobs14-", ".json").apply { deleteOnExit(); writeText(json.toString()) }
    }

    /** Runs the intro once, then logs the sample user in (stores the token as the login screens do). */
    private fun logIn(host: AppHost) {
        host.launch()
        var token: String? = null
        Backend.login(LoginBody().apply { email = EMAIL; password = "secret123" }, object : Backend.TokenCallback {
            override fun onTokenLoaded(token: Token?) { token?.let { t -> AppPrefs.token = t.userToken } }
            override fun onFailure(statusCode: String, stringResult: String?) {}
        })
        host.settle()
        assertNotNull("login failed", AppPrefs.token)
    }

    /** Logs in and starts the app from the launcher: the main screen. */
    private fun loggedIn(host: AppHost): MainActivity {
        logIn(host)
        return host.launch().last().activity as MainActivity
    }

    private fun click(host: AppHost, id: Int, root: View = host.current!!.window.decorView) {
        requireNotNull(root.findViewById<View>(id)) { "no view $id" }.performClick()
        host.settle()
    }

    private inline fun <reified F : Fragment> AppHost.top(): F {
        val screen = screen()
        return requireNotNull(screen.shown(F::class.java).lastOrNull() as F?) { "no ${F::class.java.simpleName} on\n$screen" }
    }

    private fun Fragment.text(id: Int): String = requireView().findViewById<TextView>(id).text.toString()

    private fun started(host: AppHost): Intent? = shadowOf(host.app).nextStartedActivity

    private fun notifications(host: AppHost) = shadowOf(host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun push(host: AppHost, vararg data: Pair<String, String>) {
        Robolectric.buildService(MyFcmListenerService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(*data)))
        host.settle()
    }

    private fun dialogTexts(host: AppHost): List<String> = host.screen().dialogs.flatten()

    // ---------------------------------------------------------------- G. other screens

    @Test
    fun job41InviteCopiesAndSharesMyCode() {
        host().use { host ->
            loggedIn(host)
            click(host, R.id.drawerInviteButton)
            val invite = host.top<InviteFragment>()
            click(host, R.id.page1Button, invite.requireView())
            val code = invite.text(R.id.referralCodeText)
            assertTrue(code, code.startsWith("INVITE-"))

            click(host, R.id.referralCopyText, invite.requireView())
            val clip = (host.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
            assertEquals(code, clip.getItemAt(0).text.toString())

            click(host, R.id.page2Button, invite.requireView())
            click(host, R.id.button_other, ShadowDialog.getLatestDialog().window!!.decorView)
            val chooser = started(host)!!
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        }
    }

    @Test
    fun job42StatsShowMyImpactForTheChosenRange() {
        host().use { host ->
            loggedIn(host)
            click(host, R.id.drawerStatsButton)
            val stats = host.top<StatsFragment>()
            click(host, R.id.allTimeButton, stats.requireView())
            // The sample user has no orders yet: nothing saved, in the user's currency.
            assertEquals(listOf("0", "0 €", "0 kg"), listOf(R.id.portionsValueText, R.id.moneyValueText, R.id.co2ValueText).map { stats.text(it) })
            assertNotNull(AppPrefs.getStatistics())
        }
    }

    @Test
    fun job43AboutOpensTheTermsOfTheEnvironment() {
        host().use { host ->
            loggedIn(host)
            click(host, R.id.drawerAboutButton)
            val about = host.top<AboutFragment>()
            assertEquals("Version 1.0 (1)", about.text(R.id.versionText))
            click(host, R.id.termsButton, about.requireView())
            val view = started(host)!!
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("https://example.com/terms?lang=en", view.dataString)
        }
    }

    @Test
    fun job44NewsOpensFromTheMainScreen() {
        host().use { host ->
            loggedIn(host)
            click(host, R.id.notificationsButton)
            val news = host.top<NewsFragment>()
            assertNotNull(news.requireView().findViewById<View>(R.id.inboxFragment))
        }
    }

    @Test
    fun job45SupportMailAndFacebookPageFromTheFeed() {
        host().use { host ->
            host.launch()
            host.launch() // logged out: the feed's empty state offers the support mail
            val feed = host.current!!.findViewById<RecyclerView>(R.id.feedSheet)
            click(host, R.id.suggestButton, feed)
            val mail = started(host)!!
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("mailto:info@foodsaver.example", mail.dataString)

            feed.scrollToPosition(feed.adapter!!.itemCount - 1)
            host.settle()
            click(host, R.id.list_item_offer_footer_fb, feed)
            assertEquals("fb://page/FACEBOOK_PAGE_ID", started(host)!!.dataString)
        }
    }

    // ---------------------------------------------------------------- H. app-level and background jobs

    @Test
    fun job46StartAsksForUpdatedTermsAndSubmitsTheReferralCode() {
        val data = data { it.getAsJsonArray("users")[0].asJsonObject.addProperty("acceptedTermsOfUseVersion", 2) }
        host(data).use { host ->
            logIn(host)
            AppPrefs.referralCode = "WELCOME5"
            host.launch()
            assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("Terms updated"))
            click(host, R.id.agree, ShadowDialog.getLatestDialog().window!!.decorView)

            val profile = AppPrefs.getProfile()!!
            assertEquals(3, profile.acceptedTermsOfUseVersion)
            assertEquals(2000, profile.credits!!.single().balance)
            assertNull(AppPrefs.referralCode)
        }
    }

    @Test
    fun job47NewPushTokenReachesTheBackend() {
        host().use { host ->
            loggedIn(host)
            Robolectric.buildService(MyInstanceIDListenerService::class.java).create().get().onNewToken("fcm-token-47")
            host.settle()
            assertEquals(mapOf("fcm-token-47" to "firebase_android"), host.server.deviceTokens(EMAIL))
            assertTrue(AppPrefs.fcmTokenSent)
        }
    }

    @Test
    fun job48OfferPushShowsANotificationWhoseTapOpensTheOffer() {
        host().use { host ->
            loggedIn(host)
            push(host, "type" to "offer", "message" to "Bread bags at Millwheel", "deepLink" to "resq://offer/201")
            val notification = notifications(host).getNotification(2112)!!
            assertEquals("Bread bags at Millwheel", shadowOf(notification).contentText)

            val tap = shadowOf(notification.contentIntent).savedIntent
            assertEquals(SplashActivity::class.java.name, tap.component!!.className)
            assertTrue(tap.getBooleanExtra("launched_via_notification", false))
            assertEquals("offer", tap.getStringExtra("type"))
            host.follow(tap)
            assertEquals(201, host.top<OfferDetailFragment>().requireArguments().getInt("offer"))
        }
    }

    @Test
    fun job49DeepLinkOpensTheOrders() {
        host().use { host ->
            logIn(host)
            val reached = host.launch(Intent(Intent.ACTION_VIEW, Uri.parse("resq://orders"), host.app, SplashActivity::class.java))
            assertTrue(reached.last().activity is MainActivity)
            host.top<OrdersFragment>()
        }
    }

    @Test
    fun job50WalkByLocation() {
        host().use { host ->
            shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            logIn(host)
            Backend.updateLocation(null, null, true, object : Backend.SuccessCallback {
                override fun onSuccess(message: String?) {}
                override fun onFailure(userError: String, errorDetail: String?) {}
            })
            host.settle()
            host.launch()
            val work = WorkManagerImpl.getInstance(host.app)
            val info = work.getWorkInfosForUniqueWork("backgroundLocation").get().single()
            println("WORK " + info)
            // As the platform's job scheduler does when the job is due.
            DateTimeUtils.setCurrentMillisFixed(DateTime.now().withTime(12, 0, 0, 0).millis)
            try {
                org.robolectric.shadows.ShadowLog.stream = System.out
                work.startWork(info.id.toString())
                host.settle()
            } finally {
                DateTimeUtils.setCurrentMillisSystem()
            }
            println("WORK " + work.getWorkInfoById(info.id).get())
            println("LOC " + host.server.location(EMAIL))
        }
    }

    companion object {
        const val EMAIL = "tester@example.com"
    }
}
