/*
 * Drives the app end to end under Robolectric and checks both what the screens show and what the
 * local server stored. Each test first runs withSettings. It starts an AppHost on sample data that
 * testData extends, logs in through Backend and opens settings from the main screen's drawer. The
 * test then taps real views, calling host.settle() wherever it needs the resulting work to finish
 * before asserting. The server-side checks skip the app and send raw HTTP requests through call.
 * Each read logs in again with PASSWORD, so it sees what the server holds rather than what the app
 * cached. showMap imitates the map renderer with reflective proxies, which lets the area screen
 * save.
 */
package club.calravo.android.jobs

import account.settings.AddAreaFragment
import account.settings.ChangePasswordFragment
import account.settings.DeleteAccountFragment
import account.settings.DietSettingsFragment
import account.settings.MyInfoFragment
import account.settings.NotificationSettingsFragment
import account.settings.SettingsFragment
import android.app.AlertDialog as PlatformAlertDialog
import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.main.MainFragment
import app.onboarding.CodesFragment
import app.prefs.AppPrefs
import club.calravo.android.AppHost
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Token
import club.calravo.android.model.post.LoginBody
import club.calravo.android.service.BackgroundLocationWorker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 33-40 (account and settings), each from the launcher: the tester logs in, opens the drawer's
 * settings row on the main screen and works the settings screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingsJobsTest {

    /**
     * The language is picked by its shown name rather than by a fixed position, because testData
     * appends Suomi to the end of SUPPORTED_LANGUAGES_WITH_NAMES. The only Finnish text testData
     * supplies is "Asetukset" under menu.settings, so that is the one string checked in each
     * place.
     */
    @Test
    fun changeLanguageSwitchesTheTexts() = withSettings { host, settings ->
        assertEquals("Settings", text(settings, R.id.toolbarTitle))

        click(host, settings, R.id.changeLanguageButton)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val names = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        dialog.listView.performItemClick(null, names.indexOf("Suomi"), 0)
        // settle lets the choice take effect and reach the server before the asserts run.
        host.settle()

        assertEquals("fi", AppPrefs.getLanguage())
        assertEquals("Asetukset", text(settings, R.id.toolbarTitle))
        assertEquals("Asetukset", text((host.current as FragmentActivity).supportFragmentManager.fragments.first { it is MainFragment }, R.id.drawerSettingsTitle))
        // profile(host) logs in afresh, so this proves the language was saved on the server and
        // not only in AppPrefs.
        assertEquals("fi", profile(host).get("language").asString)
    }

    /**
     * Saves twice through two separate openings of the form. The second save must send the fields
     * loaded from the first save rather than blanks, and the drawer name shows that the main
     * screen picked up the new profile too.
     */
    @Test
    fun editMyInfoSavesOnTheServer() = withSettings { host, settings ->
        val myInfo = open<MyInfoFragment>(host, settings, R.id.myInfoButton)
        assertEquals("Tess", field(myInfo, R.id.firstNameEditText).text.toString())

        field(myInfo, R.id.firstNameEditText).setText("Tessa")
        field(myInfo, R.id.phoneEditText).setText("+999 555 0100")
        click(host, myInfo, R.id.submitButton)
        // A successful submit pops back to the settings screen.
        assertTrue(top(host) is SettingsFragment)

        // Opened again, the form shows the saved profile; a second edit keeps the first.
        val again = open<MyInfoFragment>(host, settings, R.id.myInfoButton)
        assertEquals("Tessa", field(again, R.id.firstNameEditText).text.toString())
        field(again, R.id.lastNameEditText).setText("Tester-Smith")
        click(host, again, R.id.submitButton)

        val profile = profile(host)
        assertEquals("Tessa", profile.get("firstName").asString)
        assertEquals("+999 555 0100", profile.get("phoneNumber").asString)
        assertEquals("Tester-Smith", profile.get("lastName").asString)
        // The main screen is looked up by its tag, and !! fails the test if it has gone.
        val main = (host.current as FragmentActivity).supportFragmentManager.findFragmentByTag("MainFragment")!!
        assertEquals("Tessa Tester-Smith", text(main, R.id.drawerUserName))
    }

    /**
     * serverLogin gives null when the login reply carries no userToken, so these two lines check
     * that only the new password works on the server now.
     */
    @Test
    fun changePasswordRefusesTheOldOne() = withSettings { host, settings ->
        val screen = open<ChangePasswordFragment>(host, settings, R.id.changePasswordButton)
        field(screen, R.id.oldEditText).setText(PASSWORD)
        field(screen, R.id.newEditText).setText("fresh-pass-77")
        click(host, screen, R.id.saveButton)

        assertNull(serverLogin(host, PASSWORD))
        assertNotNull(serverLogin(host, "fresh-pass-77"))
        // The app keeps the token the change handed back, so it stays logged in.
        assertEquals(200, call(host, "GET", "/app/profile?userToken=${AppPrefs.getToken()}").first)
    }

    /**
     * All three confirmation switches are turned on, then the confirmation pager is set to page 0
     * and settled. After that the old password no longer logs in, the local token is gone and the
     * app shows the main screen with its logged-out drawer.
     */
    @Test
    fun deleteAccountEndsTheLogIn() = withSettings { host, settings ->
        val myInfo = open<MyInfoFragment>(host, settings, R.id.myInfoButton)
        val delete = open<DeleteAccountFragment>(host, myInfo, R.id.deleteAccountButton)
        for (id in listOf(R.id.confirmSwitch, R.id.creditsSwitch, R.id.textInputSwitch)) click(host, delete, id)
        delete.requireView().findViewById<ViewPager>(R.id.confirmationViewpager).currentItem = 0
        host.settle()

        assertNull(serverLogin(host, PASSWORD))
        assertNull(AppPrefs.getToken())
        assertTrue(top(host) is MainFragment)
        assertEquals(View.VISIBLE, top(host).requireView().findViewById<View>(R.id.drawerLoggedOutLayout).visibility)
    }

    /**
     * The server's tags are sorted before comparing, so their stored order plays no part; the
     * expected list is already in sorted order.
     */
    @Test
    fun dietIsStoredAndReadBack() = withSettings { host, settings ->
        val diet = open<DietSettingsFragment>(host, settings, R.id.dietButton)
        click(host, diet, R.id.lactoOvoCheckBox)
        click(host, diet, R.id.glutenFreeCheckBox)
        assertEquals(listOf("gluten-free", "lacto-ovo"), notificationSettings(host).getAsJsonArray("tags").map { it.asString }.sorted())

        // Back returns to settings, and its button then builds a new diet screen that has to load
        // the choices again.
        back(host)
        val again = open<DietSettingsFragment>(host, settings, R.id.dietButton)
        assertTrue(checked(again, R.id.lactoOvoCheckBox) && checked(again, R.id.glutenFreeCheckBox))
        // Lacto-ovo implies vegetarian: shown checked but dimmed.
        assertTrue(checked(again, R.id.veganCheckBox))
        // 0.3 within 0.01 is the alpha expected on the implied box.
        assertEquals(0.3f, again.requireView().findViewById<View>(R.id.veganCheckBox).alpha, 0.01f)
    }

    /**
     * Sets each kind of notification option on one screen, checks the server copy and the local
     * mute time, then reopens the screen to see each option read back.
     */
    @Test
    fun notificationSettingsAreStoredAndReadBack() = withSettings { host, settings ->
        val screen = open<NotificationSettingsFragment>(host, settings, R.id.notificationsButton)
        click(host, screen, R.id.favoriteSwitch)
        // Child 1 is the second frequency option, which on the server is index 1 of
        // notificationFrequencies with selected true.
        host.tap(screen.requireView().findViewById<RadioGroup>(R.id.frequencyRadioGroup).getChildAt(1))
        click(host, screen, R.id.muteSwitch)
        host.tap(screen.requireView().findViewById<RadioGroup>(R.id.muteRadioGroup).getChildAt(1)) // "For a week"
        host.tap(groupSwitch(screen, "Tips"))
        // Location "all the time" was allowed in the system settings.
        shadowOf(host.app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        click(host, screen, R.id.backgroundSwitch)

        val stored = notificationSettings(host)
        assertTrue(stored.get("notifyFrequentlyFromFavourites").asBoolean)
        assertTrue(stored.getAsJsonArray("notificationFrequencies")[1].asJsonObject.get("selected").asBoolean)
        // "A week" is checked as later than now plus 6 days, which leaves room for the time the
        // test itself takes; the local AppPrefs.muteUntil must match.
        assertTrue(DateTime.parse(stored.get("muteNotificationsUntil").asString).isAfter(DateTime.now().plusDays(6)))
        assertTrue(AppPrefs.muteUntil!!.isAfter(DateTime.now().plusDays(6)))
        assertTrue(stored.get("enableBackgroundLocation").asBoolean)
        // Turning background location on also queues work tagged with BackgroundLocationWorker's
        // class name. Exactly one enqueued entry is expected, so none or a duplicate fails.
        val work = WorkManager.getInstance(host.app).getWorkInfosByTag(BackgroundLocationWorker::class.java.name).get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })

        back(host)
        val again = open<NotificationSettingsFragment>(host, settings, R.id.notificationsButton)
        assertTrue(checked(again, R.id.favoriteSwitch))
        assertTrue(checked(again, R.id.muteSwitch))
        assertTrue((again.requireView().findViewById<RadioGroup>(R.id.frequencyRadioGroup).getChildAt(1) as CompoundButton).isChecked)
        assertTrue(groupSwitch(again, "Tips").isChecked)
        assertTrue(checked(again, R.id.backgroundSwitch))
    }

    /**
     * Takes one area through adding, moving, switching off and removing, checking the server list
     * after each step.
     */
    @Test
    fun areaIsAddedEditedSwitchedOffAndRemoved() = withSettings { host, settings ->
        val screen = open<NotificationSettingsFragment>(host, settings, R.id.notificationsButton)
        val add = open<AddAreaFragment>(host, screen, R.id.areasSwitch) // with no area yet, the switch opens a new one
        // The saved point is the centre of the visible bounds, for example latitude (60.15 +
        // 60.19) / 2 = 60.17.
        showMap(host, add, LatLngBounds(LatLng(60.15, 24.90), LatLng(60.19, 24.98)))
        click(host, add, R.id.saveButton)

        var areas = areas(host)
        assertEquals(1, areas.size())
        assertEquals(60.17, areas[0].asJsonObject.get("latitude").asDouble, 0.001)
        // The same list view is reused when the settings screen redraws, so child 0 is taken as
        // the area's row each time.
        val rows = screen.requireView().findViewById<ViewGroup>(R.id.areasList)
        assertEquals(1, rows.childCount)

        host.tap(rows.getChildAt(0))
        val edit = top(host) as AddAreaFragment
        // Moving the camera to 60.20-60.24 makes the centre 60.22, and the server must hold that
        // value for the same area rather than a second one.
        showMap(host, edit, LatLngBounds(LatLng(60.20, 24.60), LatLng(60.24, 24.68)))
        click(host, edit, R.id.saveButton)
        areas = areas(host)
        assertEquals(60.22, areas[0].asJsonObject.get("latitude").asDouble, 0.001)

        // Once an area exists, the switch no longer opens a new one; it sets the stored area
        // inactive (active 0).
        click(host, screen, R.id.areasSwitch)
        assertEquals(0, areas(host)[0].asJsonObject.get("active").asInt)

        // The switch is turned back on before the row is opened to remove the area.
        click(host, screen, R.id.areasSwitch)
        host.tap(rows.getChildAt(0))
        val remove = top(host) as AddAreaFragment
        // The remove action is a toolbar menu item, so its view is found inside the toolbar.
        host.tap(remove.requireView().findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.remove))
        assertEquals(0, areas(host).size())
        assertTrue(top(host) is NotificationSettingsFragment)
    }

    /**
     * A code typed with spaces around it must be stored and listed trimmed. Removing it goes
     * through a confirmation dialog, and the server list is only checked empty after the positive
     * button and a settle.
     */
    @Test
    fun codeIsRedeemedListedAndRemoved() = withSettings { host, settings ->
        val codes = open<CodesFragment>(host, settings, R.id.codesButton)
        field(codes, R.id.codeEditText).setText(" HALFOFF ")
        click(host, codes, R.id.addButton)
        assertEquals(listOf("HALFOFF"), serverCodes(host))
        assertTrue(texts(codes).contains("HALFOFF"))

        // This finds the first row's remove button, which is the only row here.
        host.tap(codes.requireView().findViewById(R.id.list_item_code_remove))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        host.settle()
        assertEquals(emptyList<String>(), serverCodes(host))
        assertFalse(texts(codes).contains("HALFOFF"))
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    fun expiredLocalMuteIsDropped() = withSettings { host, settings ->
        AppPrefs.muteUntil = DateTime.now().minusHours(1)
        // Before the screen opens, the local mute time is set an hour in the past; opening the
        // screen must clear it and show the mute switch off.
        val screen = open<NotificationSettingsFragment>(host, settings, R.id.notificationsButton)

        assertNull(AppPrefs.muteUntil)
        assertFalse(checked(screen, R.id.muteSwitch))
    }

    /**
     * HALFOFF is expected under the active header and SPRING, which testData marks to expire one
     * day earlier, under the expired header. The shown texts are filtered to these four, so other
     * rows on the screen don't matter, only their order.
     */
    @Test
    fun codesAreListedAsActiveAndExpired() = withSettings(userCodes = listOf("HALFOFF", "SPRING")) { host, settings ->
        val codes = open<CodesFragment>(host, settings, R.id.codesButton)

        val shown = texts(codes)
        val active = host.app.getString(R.string.fragment_codes_list_header_active)
        val expired = host.app.getString(R.string.fragment_codes_list_header_expired)
        assertEquals(listOf(active, "HALFOFF", expired, "SPRING"), shown.filter { it in setOf(active, expired, "HALFOFF", "SPRING") })
    }

    /**
     * Only the old password is filled in. Saving must show the error for both fields in a dialog,
     * while the password on the server and the open screen stay unchanged.
     */
    @Test
    fun emptyNewPasswordIsRefused() = withSettings { host, settings ->
        val screen = open<ChangePasswordFragment>(host, settings, R.id.changePasswordButton)
        field(screen, R.id.oldEditText).setText(PASSWORD)
        click(host, screen, R.id.saveButton)

        val error = host.app.getString(R.string.fragment_change_password_error_both)
        assertTrue(host.screen().dialogs.last().contains(error))
        assertNotNull(serverLogin(host, PASSWORD))
        assertTrue(top(host) is ChangePasswordFragment)
    }

    /**
     * An empty email puts the error on the field's TextInputLayout, and the server keeps EMAIL.
     */
    @Test
    fun emptyEmailIsRefused() = withSettings { host, settings ->
        val myInfo = open<MyInfoFragment>(host, settings, R.id.myInfoButton)
        field(myInfo, R.id.emailEditText).setText("")
        click(host, myInfo, R.id.submitButton)

        assertEquals(host.app.getString(R.string.fragment_my_info_email_error),
            myInfo.requireView().findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.emailEditTextLayout).error?.toString())
        assertEquals(EMAIL, profile(host).get("email").asString)
        assertTrue(top(host) is MyInfoFragment)
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Starts the app on the sample data plus a second language (and [userCodes] on the tester),
     * logs the tester in, and opens settings from the main screen's drawer.
     */
    private fun withSettings(userCodes: List<String> = emptyList(), job: (AppHost, SettingsFragment) -> Unit) {
        // use closes the host whether the job returns or throws.
        AppHost(testData(userCodes)).use { host ->
            host.launch() // the first run shows the intro
            // The log-in goes through Backend directly rather than the log-in screen; the second
            // launch then starts the app already holding the token.
            logIn(host)
            host.launch()
            openDrawer(host)
            click(host, top(host), R.id.drawerSettingsButton)
            job(host, top(host) as SettingsFragment)
        }
    }

    /** The app's own log-in call; the token is stored where the log-in screen stores it. */
    private fun logIn(host: AppHost) {
        // token stays null if onFailure runs, so requireNotNull below fails the test at once
        // instead of running the job logged out.
        var token: String? = null
        Backend.login(LoginBody().apply { email = EMAIL; password = PASSWORD }, object : Backend.TokenCallback {
            override fun onTokenLoaded(token2: Token?) { token = token2?.userToken }
            override fun onFailure(userError: String, technicalError: String?) {}
        })
        // settle lets the request complete so the callback has fired before token is read.
        host.settle()
        AppPrefs.token = requireNotNull(token)
    }

    /**
     * Copies the sample data and adds a Finnish language with its one string, an extra code SPRING
     * marked to expire "now-1d", and userCodes on the first user. The result is written to a temp
     * file that is deleted when the JVM exits.
     */
    private fun testData(userCodes: List<String>): File {
        val data = JsonParser.parseString(AppHost.sampleData().readText()).asJsonObject
        data.getAsJsonObject("env").getAsJsonArray("SUPPORTED_LANGUAGES_WITH_NAMES")
            .add(JsonObject().apply { addProperty("id", "fi"); addProperty("name", "Suomi") })
        val strings = data.getAsJsonObject("strings")
        strings.add("fi", JsonObject().apply { addProperty("menu.settings", "Asetukset") })
        data.getAsJsonArray("codes").add(JsonObject().apply {
            addProperty("code", "SPRING"); addProperty("type", "discount"); addProperty("percentage", 20)
            addProperty("expires", "now-1d")
        })
        // users[0] is taken as the tester that logIn signs in as EMAIL.
        data.getAsJsonArray("users")[0].asJsonObject.add("codes", JsonArray().apply { userCodes.forEach { add(it) } })
        return File.createTempFile("settings-jobs", ".json").apply { deleteOnExit(); writeText(data.toString()) }
    }

    /**
     * The top screen is the last fragment that has a view, which skips fragments with no view.
     */
    private fun top(host: AppHost): Fragment = (host.current as FragmentActivity).supportFragmentManager.fragments.last { it.view != null }

    /**
     * The reified cast throws ClassCastException if the tap opened some other screen, which fails
     * the test there.
     */
    private inline fun <reified T : Fragment> open(host: AppHost, from: Fragment, button: Int): T {
        click(host, from, button)
        return top(host) as T
    }

    private fun click(host: AppHost, f: Fragment, id: Int) = host.tap(f.requireView().findViewById(id))

    /** The system back key. */
    private fun back(host: AppHost) {
        // !! fails the test if no activity is current.
        host.current!!.onBackPressed()
        host.settle()
    }

    private fun field(f: Fragment, id: Int): EditText = f.requireView().findViewById(id)
    private fun text(f: Fragment, id: Int): String = f.requireView().findViewById<TextView>(id).text.toString()
    private fun checked(f: Fragment, id: Int): Boolean = f.requireView().findViewById<CompoundButton>(id).isChecked

    /**
     * Walks the view tree depth-first in child order, so the list keeps the screen's top-to-bottom
     * order for a vertical layout. A hidden view is skipped with its whole subtree, and buttons
     * and fields count because they are TextViews.
     */
    private fun texts(f: Fragment): List<String> = ArrayList<String>().also { collect(f.requireView(), it) }
    private fun collect(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    /**
     * Returns the toggle of the first row whose title equals name; first throws
     * NoSuchElementException if no row matches.
     */
    private fun groupSwitch(f: Fragment, name: String): CompoundButton {
        val list = f.requireView().findViewById<ViewGroup>(R.id.subscriptionsList)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title).text.toString() == name }
        return row.findViewById(R.id.toggle)
    }

    /**
     * Stands in for the map renderer, which never calls back under Robolectric: hands the screen a
     * map whose camera shows [bounds], as the renderer does once the map is ready and the camera
     * has come to rest.
     */
    private fun showMap(host: AppHost, f: AddAreaFragment, bounds: LatLngBounds) {
        // The four corners are built from the two bounds corners: near-left is the south-west,
        // near-right has the south latitude and east longitude, far-left has the north latitude
        // and west longitude, and far-right is the north-east.
        val region = VisibleRegion(LatLng(bounds.southwest.latitude, bounds.southwest.longitude),
            LatLng(bounds.southwest.latitude, bounds.northeast.longitude),
            LatLng(bounds.northeast.latitude, bounds.southwest.longitude), bounds.northeast, bounds)
        // Only getVisibleRegion is answered; every other projection call falls back to proxy's
        // defaults.
        val projection = proxy(IProjectionDelegate::class.java) { name, _ -> if (name == "getVisibleRegion") region else null }
        var idle: Any? = null
        // The delegate keeps the listener passed to setOnCameraIdleListener, so the camera can be
        // made to "come to rest" after onMapReady.
        val delegate = proxy(IGoogleMapDelegate::class.java) { name, args ->
            when (name) {
                "getProjection" -> projection
                "setOnCameraIdleListener" -> { idle = args?.get(0); null }
                else -> null
            }
        }
        // The renderer also backs the camera-update and marker-icon factories.
        for (factory in listOf(CameraUpdateFactory::class.java, BitmapDescriptorFactory::class.java)) {
            // Takes the first public static method whose single parameter is an interface, and
            // initialises the factory with a proxy that answers null or defaults.
            val init = factory.methods.first { Modifier.isStatic(it.modifiers) && it.parameterTypes.singleOrNull()?.isInterface == true }
            init.invoke(null, proxy(init.parameterTypes[0]) { _, _ -> null })
        }
        f.onMapReady(GoogleMap(delegate))
        // If the screen registered an idle listener, onCameraIdle is called on it by reflection;
        // isAccessible allows this when the listener's class is not public. With no listener,
        // nothing is fired.
        idle?.let { l -> l.javaClass.methods.first { it.name == "onCameraIdle" }.apply { isAccessible = true }.invoke(l) }
        host.settle()
    }

    /**
     * When answer gives null, a boolean, int or float return gets false, 0 or 0f, because null
     * cannot be unboxed into a primitive. An interface return gets another proxy that answers
     * null, so chained calls get an object instead of null; any other type gets null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            answer(m.name, args) ?: when (m.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Float.TYPE -> 0f
                else -> if (m.returnType.isInterface) proxy(m.returnType) { _, _ -> null } else null
            }
        } as T

    // ---------------------------------------------------------------- the server's own view

    private fun call(host: AppHost, method: String, path: String, body: String? = null): Pair<Int, JsonObject?> {
        // The request goes to the server the host runs on its local port, bypassing the app.
        val c = URL("http://127.0.0.1:${host.port}$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val status = c.responseCode
        // For a status of 400 or more the body is read from errorStream, and when there is no
        // stream the text is empty.
        val text = (if (status < 400) c.inputStream else c.errorStream)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
        // An empty or non-JSON body gives null as the second value while the status is still
        // returned.
        return status to runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
    }

    /**
     * Gives null whenever the login reply lacks userToken, for example for a wrong password.
     */
    private fun serverLogin(host: AppHost, password: String): String? =
        call(host, "POST", "/app/login", """{"email":"$EMAIL","password":"$password"}""").second?.get("userToken")?.asString

    /**
     * Logs in afresh on every read, and requireNotNull names the path when the reply is not a JSON
     * object.
     */
    private fun read(host: AppHost, path: String): JsonObject =
        requireNotNull(call(host, "GET", "$path?userToken=${serverLogin(host, PASSWORD)}").second) { path }

    private fun profile(host: AppHost) = read(host, "/app/profile").getAsJsonObject("profile")
    private fun notificationSettings(host: AppHost) = read(host, "/app/notificationSettings")
    private fun areas(host: AppHost) = read(host, "/app/areas").getAsJsonArray("areas")
    private fun serverCodes(host: AppHost) = read(host, "/app/codes").getAsJsonArray("codes").map { it.asJsonObject.get("code").asString }

    /**
     * EMAIL and PASSWORD must match the first user in the sample data, or logIn's requireNotNull
     * fails.
     */
    companion object {
        const val EMAIL = "tester@example.com"
        const val PASSWORD = "secret123"
    }
}
