/*
 * Onboarding and account flows, each driven from a fresh AppHost through the intro pager, the map
 * page, the e-mail or social forms, the terms, the permissions screen and the drawer. Outcomes are
 * checked in AppPrefs, in the server's recorded lists, or in the server's JSON answers. Callbacks
 * that Google, Facebook and location services would make on a device are made directly: an
 * EventBus post, or a presenter or location callback fetched by reflection. Permission requests
 * are granted through Robolectric shadows and reported back to the activity by calling
 * onRequestPermissionsResult. A LoginActivity started for a result runs under its own
 * ActivityController, and its result is handed back to the caller.
 */
package club.calravo.android.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.checkout.OfferDetailFragment
import app.main.MainFragment
import app.onboarding.TermsFragment
import app.prefs.AppPrefs
import club.calravo.android.AppHost
import club.calravo.android.R
import club.calravo.android.ui.IntroActivity
import club.calravo.android.ui.LoginActivity
import club.calravo.android.ui.MainActivity
import club.calravo.android.ui.SplashActivity
import com.facebook.AccessToken
import com.facebook.login.LoginResult
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import events.GoogleSignInEvent
import java.net.HttpURLConnection
import java.net.URL
import onboarding.FacebookLoginFragment
import onboarding.LoginFragment
import onboarding.LoginIntroFragment
import onboarding.LoginPresenter2
import onboarding.OnboardingFragment
import onboarding.OnboardingMapFragment
import onboarding.OnboardingMapPresenter
import onboarding.PermissionsFragment
import onboarding.SignUpFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Jobs 1-10 of jobs.md §2A (issue 9): first run, coverage, sign-up, log-in, social log-in, terms, permissions, later log-in, log-out. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class OnboardingJobsTest {

    // ------------------------------------------------------------------ jobs

    @Test
    fun job1_firstRunIntroPagesLeadToTheMapPage() {
        // On a first run the launcher leads to IntroActivity. last() takes the screen the launch
        // ended on.
        AppHost().use { host ->
            val intro = host.launch().last().activity as IntroActivity

            // toMapPage fails unless three presses leave exactly one map page.
            val map = toMapPage(host, intro)

            // Reaching the map page marks the intro as shown, which is why later launches in these
            // tests go to MainActivity.
            assertTrue(AppPrefs.getIntroShown())
            // On the last page the pager hides its next button.
            assertEquals(View.GONE, intro.findViewById<View>(R.id.nextButton).visibility)
            // shown contains this very fragment instance, not just some fragment of the same type.
            assertTrue(host.screen().toString(), host.screen().shown(OnboardingMapFragment::class.java).contains(map))
        }
    }

    @Test
    fun job2_notCoveredAreaLeavesEmailAndSuggestsAPlace() {
        AppHost().use { host ->
            val intro = host.launch().last().activity as IntroActivity
            // mapPageAt has already granted location by the time it returns. The permission record
            // is still there, so the check shows that fine location was the first permission asked
            // for.
            val map = mapPageAt(host, intro, NOT_COVERED)
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(intro).lastRequestedPermission.requestedPermissions[0])

            // Before an e-mail and the terms tick are in place, the newsletter button is not
            // visible.
            assertFalse(map.requireView().findViewById<View>(R.id.newsletterButton).isShown)
            click(map, R.id.emailEditText, host)
            type(map, R.id.emailEditText, "waiting@example.com")
            click(map, R.id.termsCheckbox, host)
            click(map, R.id.newsletterButton, host)
            // reach fails if the suggestion field is not visible once the newsletter request is
            // done.
            host.reach(map.requireView().findViewById(R.id.suggestEditText))
            type(map, R.id.suggestEditText, "Corner Bakery")
            click(map, R.id.submitRestaurantsButton, host)

            // The server records both forms, so the test checks what arrived instead of what the
            // screen says.
            assertEquals(listOf("waiting@example.com"), host.server.interestedUsers.map { it.get("email").asString })
            assertEquals(listOf("Corner Bakery"), host.server.suggestedProviders.map { it.get("name").asString })
            host.reach(map.requireView().findViewById(R.id.suggestThanksButton))
        }
    }

    @Test
    fun job3_signUpWithEmailCreatesTheUserAndOpensMain() {
        AppHost().use { host ->
            signUp(host, "new.user@example.com", "longpassword")
            // The intro is captured before passPermissions, so that the assertion below can look
            // at what it started.
            val intro = host.current!!
            passPermissions(host)

            val main = next(host)
            assertTrue(main.toString(), main.activity is MainActivity)
            // next has already consumed the start of main. Any second start of MainActivity would
            // still be queued here and fail this check.
            assertNull(shadowOf(intro).nextStartedActivity) // main opens once
            assertEquals("new.user@example.com", emailOnServer(host, AppPrefs.getToken()))
        }
    }

    @Test
    fun job4_logInWithEmailAfterResettingThePassword() {
        AppHost().use { host ->
            val login = emailChoice(host, R.id.loginButton)
            // The reset form replaces the log-in form on the same fragment, so the same fragment
            // is used for both.
            click(login, R.id.forgotPasswordButton, host)
            type(login, R.id.emailResetEditText, "tester@example.com")
            click(login, R.id.resetButton, host)
            // Only the recipients of the mails the server sent are compared.
            assertEquals(listOf("tester@example.com"), host.server.sentMails.map { it.to })

            // Once the mail is sent the screen goes back to the log-in form by itself.
            logIn(login, "tester@example.com", "secret123", host)
            passPermissions(host)

            assertTrue(next(host).activity is MainActivity)
            assertEquals("tester@example.com", emailOnServer(host, AppPrefs.getToken()))
        }
    }

    @Test
    fun job5_googleSignInTakesANewUserThroughTheTermsToMain() {
        AppHost().use { host ->
            val intro = host.launch().last().activity as IntroActivity
            // The button press has to come first and end cancelled. The event posted below then
            // stands for the account chooser's answer.
            click(mapPageAt(host, intro, COVERED), R.id.googleButton, host) // no Google account here: the sign-in ends cancelled
            assertTrue(host.screen().shown(TermsFragment::class.java).isEmpty())

            // A chosen account comes back from GoogleSignInActivity as this event, with its ID token.
            EventBus.getDefault().post(GoogleSignInEvent("google-id-token"))
            host.settle()
            // A new Google user has to accept the terms before main opens.
            click(top<TermsFragment>(intro), R.id.agreeButton, host)

            assertTrue(next(host).activity is MainActivity)
            val profile = serverGet(host, "app/profile", AppPrefs.getToken()).getAsJsonObject("profile")
            assertEquals("gale@example.com", profile.get("email").asString)
            // The profile stores the accepted terms version, which shows the agree button reached
            // the server.
            assertEquals(3, profile.get("acceptedTermsOfUseVersion").asInt)
        }
    }

    @Test
    fun job6_facebookWithoutEmailAsksForOneAndTheTerms() {
        AppHost().use { host ->
            val intro = host.launch().last().activity as IntroActivity
            val map = mapPageAt(host, intro, COVERED)
            // The tap ends cancelled, and no email screen opens from it.
            click(map, R.id.facebookButton, host) // no Facebook account here: the login ends cancelled
            assertTrue(host.screen().shown(FacebookLoginFragment::class.java).isEmpty())

            // This token is known to the server's data as one without an e-mail, so the app asks
            // for one.
            facebookLogin(map, "fb-token-without-email", host)
            val emailScreen = top<FacebookLoginFragment>(intro)
            type(emailScreen, R.id.emailEditText, "noa@example.com")
            click(emailScreen, R.id.continueButton, host)
            click(top<TermsFragment>(intro), R.id.agreeButton, host)

            assertTrue(next(host).activity is MainActivity)
            val profile = serverGet(host, "app/profile", AppPrefs.getToken()).getAsJsonObject("profile")
            assertEquals("noa@example.com", profile.get("email").asString)
            assertEquals(3, profile.get("acceptedTermsOfUseVersion").asInt)
        }
    }

    @Test
    fun job7_termsAcceptedInTheLaterLoginReturnTheToken() {
        AppHost().use { host ->
            host.launch() // the first run shows the intro
            // The second launch opens MainActivity directly because the intro was already shown.
            val main = host.launch().last().activity as MainActivity
            openDrawer(host)
            click(top<MainFragment>(main), R.id.drawerLoginButton, host)
            // The login activity opened for a result is followed, and the rest of the flow runs on
            // it.
            val login = host.follow(shadowOf(main).nextStartedActivityForResult.intent).last().activity // main stops below it
            // What the Facebook SDK hands the login page's callback after a login: its presenter's onFacebookLoginSuccess.
            ReflectionHelpers.getField<LoginPresenter2>(top<LoginIntroFragment>(login), "presenter2")
                .onFacebookLoginSuccess(LoginResult(AccessToken("fb-token-with-email")))
            host.settle()
            // The terms screen appears inside the login activity, not the intro.
            val terms = top<TermsFragment>(login)
            val info = terms.requireView().findViewById<TextView>(R.id.infoText)
            host.reach(info)
            (info.text as Spanned).getSpans(0, info.length(), ClickableSpan::class.java)[0].onClick(info) // the terms link
            val page = shadowOf(login).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, page.action)
            // The terms page is opened with the English language parameter.
            assertEquals("https://example.com/terms?lang=en", page.dataString)
            click(terms, R.id.agreeButton, host)
            passPermissions(host)

            // Passing the permissions finishes the login activity and does not open main.
            assertTrue(login.isFinishing)
            // The caller receives the token in the result intent's token extra. It is checked
            // against the server instead of AppPrefs.
            val token = shadowOf(login).resultIntent.getStringExtra("token")
            val profile = serverGet(host, "app/profile", token).getAsJsonObject("profile")
            assertEquals("finn@example.com", profile.get("email").asString)
            assertEquals(3, profile.get("acceptedTermsOfUseVersion").asInt)
        }
    }

    @Test
    fun job8_permissionsScreenAfterLoginTurnsNotificationsOff() {
        AppHost().use { host ->
            logIn(emailChoice(host, R.id.loginButton), "tester@example.com", "secret123", host) // the location was skipped
            // The permissions screen opens in the intro itself after the e-mail login.
            val intro = host.current as IntroActivity

            val permissions = top<PermissionsFragment>(intro)
            // Both switches start on, so one tap turns notifications off. After that only the
            // location is asked for.
            click(permissions, R.id.notificationsSwitch, host)
            click(permissions, R.id.continueButton, host)
            grantRequestedPermissions(host, intro) // the location switch is on and asks for it

            // nextStarted skips the permission request intents and finds MainActivity.
            assertEquals(MainActivity::class.java.name, nextStarted(host).component?.className)
            assertTrue(intro.isFinishing)
            // The switch state is sent to the server with the user's token.
            assertEquals(false, serverGet(host, "app/notificationSettings", AppPrefs.getToken()).get("enableNotifications").asBoolean)
        }
    }

    @Test
    fun job9_logInLaterFromTheDrawer() {
        AppHost().use { host ->
            host.launch() // the first run shows the intro
            val main = host.launch().last().activity as MainActivity
            // MainFragment keeps the drawer's views, so the same fragment is checked after the
            // login returns.
            val drawer = top<MainFragment>(main)
            openDrawer(host)
            click(drawer, R.id.drawerLoginButton, host)

            // The login runs beside main, in its own controller, so login.get() gives its
            // activity.
            val login = startedForResult(host, main)
            click(top<LoginIntroFragment>(login.get()), R.id.emailButton, host)
            click(top<OnboardingFragment>(login.get()), R.id.loginButton, host)
            logIn(top<LoginFragment>(login.get()), "tester@example.com", "secret123", host)
            // The activity is passed explicitly because host.current is still MainActivity, not
            // the login.
            passPermissions(host, login.get())
            // Main only learns about the login once the result is delivered to it.
            returnResult(host, login, main)

            assertEquals("tester@example.com", emailOnServer(host, AppPrefs.getToken()))
            // After the result, the drawer switches to its logged-in layout without a new launch.
            assertEquals(View.VISIBLE, drawer.requireView().findViewById<View>(R.id.drawerLoggedInLayout).visibility)
        }
    }

    @Test
    fun job10_logOutFromTheDrawer() {
        AppHost().use { host ->
            host.launch() // the first run shows the intro
            // The token is set between the two launches, so the second start opens main already
            // logged in.
            AppPrefs.setToken(serverLogin(host)) // logged in on an earlier run
            val main = host.launch().last().activity as MainActivity
            val drawer = top<MainFragment>(main)
            assertEquals(View.VISIBLE, drawer.requireView().findViewById<View>(R.id.drawerLoggedInLayout).visibility)

            openDrawer(host)
            click(drawer, R.id.drawerLogoutButton, host)

            // Logging out clears the stored token.
            assertNull(AppPrefs.getToken())
            assertEquals(View.VISIBLE, drawer.requireView().findViewById<View>(R.id.drawerLoggedOutLayout).visibility)
        }
    }

    @Test
    fun buyingLoggedOutOpensTheLoginScreen() {
        AppHost().use { host ->
            host.launch() // the first run shows the intro
            // The offer link goes through SplashActivity as an external link would, and it leads
            // to the offer's detail screen.
            host.launch(Intent(host.app, SplashActivity::class.java).setData(Uri.parse("resq://offer/201")))
            val offer = host.screen().shown(OfferDetailFragment::class.java).single()
            click(offer, R.id.orderButton, host)

            // The safe calls let a missing start fail the equality check with null instead of
            // throwing.
            val started = shadowOf(host.current as Activity).nextStartedActivityForResult
            assertEquals(LoginActivity::class.java.name, started?.intent?.component?.className)
        }
    }

    // ------------------------------------------------------------------ error paths

    @Test
    fun wrongPasswordIsRefusedAndShown() {
        AppHost().use { host ->
            logIn(emailChoice(host, R.id.loginButton), "tester@example.com", "wrong-one", host)

            // The refused login stores no token.
            assertNull(AppPrefs.getToken())
            val screen = host.screen()
            // The server's message is shown in a dialog. The check only asks that some dialog
            // contains it.
            assertTrue(screen.toString(), screen.dialogs.any { it.contains("Wrong e-mail address or password.") })
        }
    }

    @Test
    fun takenEmailIsRefusedAtSignUp() {
        AppHost().use { host ->
            signUp(host, "Tester@example.com", "another-pass")

            assertNull(AppPrefs.getToken())
            val screen = host.screen()
            assertTrue(screen.toString(), screen.dialogs.any { it.contains("An account with this e-mail address already exists.") })
        }
    }

    @Test
    fun emptyResetFieldSendsNoMail() {
        AppHost().use { host ->
            val login = emailChoice(host, R.id.loginButton)
            click(login, R.id.forgotPasswordButton, host)
            click(login, R.id.resetButton, host)

            // Refused on the device (a toast), not by the server (an alert): no request goes out.
            assertEquals(1, ShadowToast.shownToastCount())
            // No dialogs at all shows that no server error came back.
            assertTrue(host.screen().dialogs.isEmpty())
            assertEquals(emptyList<Any>(), host.server.sentMails)
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Presses the intro's next button until the pager shows its last page, the map page. */
    private fun toMapPage(host: AppHost, intro: IntroActivity): OnboardingMapFragment {
        // Three presses are needed to get from the first intro page to the map page. Changing the
        // number of pages breaks this.
        repeat(3) {
            host.tap(intro.findViewById(R.id.nextButton))
        }
        // single() fails unless the intro holds exactly one map fragment.
        return intro.supportFragmentManager.fragments.filterIsInstance<OnboardingMapFragment>().single()
    }

    /**
     * The map page as a user at [at] reaches it: the renderer hands in its map, the user allows the
     * location, and Play services (which can't run here) hands the page's location callback a fix.
     */
    private fun mapPageAt(host: AppHost, intro: IntroActivity, at: LatLng): OnboardingMapFragment {
        val map = toMapPage(host, intro)
        // The map is handed in before the location button is tapped.
        showMap(host, map)
        click(map, R.id.locationButton, host)
        // Location is granted before the fix is delivered, so the page handles the fix as one it
        // asked for.
        grantRequestedPermissions(host, intro)
        val fix = Location("fused").apply { latitude = at.latitude; longitude = at.longitude }
        // The page's own private locationCallback is called with a one-fix result, as the location
        // client would call it.
        ReflectionHelpers.getField<LocationCallback>(map, "locationCallback").onLocationResult(LocationResult.create(listOf(fix)))
        host.settle()
        return map
    }

    private fun click(fragment: Fragment, id: Int, host: AppHost) = host.tap(fragment.requireView().findViewById(id))

    private fun type(fragment: Fragment, id: Int, text: String) {
        // The text is set directly, without key events or focus changes, so only text watchers
        // run.
        fragment.requireView().findViewById<TextView>(id).text = text
    }

    /** The top fragment of [T] that [activity] shows. */
    private inline fun <reified T : Fragment> top(activity: Activity): T =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().last { it.isAdded }

    /**
     * The permissions screen that a login without the location allowed shows: the user continues
     * with both switches on and allows what is asked, one request at a time as the system asks it.
     */
    private fun passPermissions(host: AppHost, activity: Activity = host.current!!) {
        // The permissions fragment is looked up on the given activity, which has to be showing it.
        click(top<PermissionsFragment>(activity), R.id.continueButton, host)
        // The flow asks for notifications alone first. The location request is made only after
        // that answer comes back.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        grantRequestedPermissions(host, activity)
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        grantRequestedPermissions(host, activity)
    }

    /** Follows the activity the current one started last. */
    private fun next(host: AppHost): AppHost.Screen = host.follow(nextStarted(host)).last()

    /** The next activity of this app that was started (a permission request starts a system one). */
    private fun nextStarted(host: AppHost): Intent {
        val shadow = shadowOf(host.current as Activity)
        var started = shadow.nextStartedActivity
        // Intents without a component, such as permission requests, are skipped. Each call removes
        // the intents it reads from the activity's queue.
        while (started != null && started.component == null) started = shadow.nextStartedActivity
        return requireNotNull(started) { "no activity started" }
    }

    /** The e-mail the server has for the user of [token] (its /app/env answer). */
    private fun emailOnServer(host: AppHost, token: String?): String? {
        val env = serverGet(host, "app/env", token)
        // The result is null when the answer has no user or its user is not an object, as for a
        // missing or unknown token.
        return env.get("user")?.takeIf { it.isJsonObject }?.asJsonObject?.get("email")?.asString
    }

    /** A first run's map page, skipping the location, its e-mail button and then [choice] (sign up or log in): the form that opens. */
    private fun emailChoice(host: AppHost, choice: Int): Fragment {
        val intro = host.launch().last().activity as IntroActivity
        val map = toMapPage(host, intro)
        // Skipping the location leaves it unallowed. Logging in from here therefore goes through
        // the permissions screen.
        click(map, R.id.skipLocationText, host)
        click(map, R.id.emailButton, host)
        click(top<OnboardingFragment>(intro), choice, host)
        // Returns SignUpFragment when choice is signupButton and LoginFragment for any other id,
        // which must then exist on screen.
        return if (choice == R.id.signupButton) top<SignUpFragment>(intro) else top<LoginFragment>(intro)
    }

    private fun signUp(host: AppHost, email: String, password: String) {
        val form = emailChoice(host, R.id.signupButton)
        type(form, R.id.emailEditText, email)
        type(form, R.id.passwordEditText, password)
        // The terms box has to be ticked before signing up.
        click(form, R.id.termsCheckbox, host)
        click(form, R.id.signupButton, host)
    }

    private fun logIn(form: Fragment, email: String, password: String, host: AppHost) {
        type(form, R.id.emailEditText, email)
        type(form, R.id.passwordEditText, password)
        click(form, R.id.loginButton, host)
    }

    /** What the Facebook SDK hands the map page's callback after a login with [token]: its presenter's loginWithFacebook. */
    private fun facebookLogin(map: OnboardingMapFragment, token: String, host: AppHost) {
        // The private presenter_ field is read by name and handed a LoginResult built from the
        // token alone.
        ReflectionHelpers.getField<OnboardingMapPresenter>(map, "presenter_").loginWithFacebook(LoginResult(AccessToken(token)))
        host.settle()
    }

    /** The user allows what the activity asked for last; the system reports it back to the activity. */
    private fun grantRequestedPermissions(host: AppHost, activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission
        // The permissions are granted on the application first, so later permission checks by the
        // activity see them as granted.
        shadowOf(host.app).grantPermissions(*request.requestedPermissions)
        // Every permission in the request is answered as granted, under the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        host.settle()
    }

    /**
     * Starts the activity [caller] started for a result. The host can't hand a result back, so this
     * one runs beside it, and [returnResult] ends it.
     */
    private fun startedForResult(host: AppHost, caller: Activity): ActivityController<LoginActivity> {
        // This fails when the caller started nothing for a result. The intent is taken from the
        // queue here.
        val started = requireNotNull(shadowOf(caller).nextStartedActivityForResult) { "nothing started for a result" }
        // setup takes the new activity through create, start and resume, so its first screen is
        // showing on return.
        val controller = Robolectric.buildActivity(LoginActivity::class.java, started.intent).setup()
        host.settle()
        return controller
    }

    /** The finished [login] hands its result to [caller] and goes away. */
    private fun returnResult(host: AppHost, login: ActivityController<LoginActivity>, caller: Activity) {
        // The login must already be finishing, or its result code and intent are not final.
        assertTrue(login.get().isFinishing)
        val shadow = shadowOf(login.get())
        // The result is delivered under the intent the controller was built with, which matches
        // the caller's pending request.
        shadowOf(caller).receiveResult(login.intent, shadow.resultCode, shadow.resultIntent)
        // The controller is taken down after the result is delivered.
        login.pause().stop().destroy()
        host.settle()
    }

    /**
     * A login over HTTP, used to put a token in AppPrefs without going through the screens.
     */
    private fun serverLogin(host: AppHost): String =
        serverPost(host, "app/login", """{"email":"tester@example.com","password":"secret123"}""").get("userToken").asString

    private fun serverGet(host: AppHost, path: String, token: String?): JsonObject =
        JsonParser.parseString(URL("http://127.0.0.1:${host.port}/$path?userToken=$token").readText()).asJsonObject

    private fun serverPost(host: AppHost, path: String, body: String): JsonObject {
        val connection = URL("http://127.0.0.1:${host.port}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // Unlike the GET helper, this sends a body. It sets no Content-Type header.
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        // Only the normal input stream is read, which throws for a status of 400 or more.
        return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
    }

    private companion object {
        /**
         * This is the same point as MainScreenJobsTest's default fix, so it lies inside the area
         * the server covers.
         */
        val COVERED = LatLng(60.1702, 24.9412) // at Harbour Lantern Café
        val NOT_COVERED = LatLng(48.85, 2.35) // far from every provider
    }
}
