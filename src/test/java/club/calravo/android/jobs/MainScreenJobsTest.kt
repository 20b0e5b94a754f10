/*
 * End-to-end checks of the main screen: each test starts a fresh AppHost, may first shape the
 * server's sample data or the user's state over HTTP, then launches the app and finds
 * MainFragment. It reaches that fragment's presenter and view binding by reflection and feeds the
 * presenter a location fix. The test then drives the feed list, toolbar search, provider card,
 * drawer and favourites screen by tapping real views. Results are checked on screen by reading the
 * texts of the RecyclerView rows, and on the server through the same JSON endpoints the app uses.
 * Several tests log in first, because logIn must put the token in AppPrefs before mainScreen
 * launches the app.
 */
package club.calravo.android.jobs

import account.settings.FavoritesFragment
import android.content.Intent
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.SearchView
import app.prefs.StringResources
import club.calravo.android.R
import events.NavigateToFavoritesEvent
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.MainFragment
import app.main.MapPresenter
import app.prefs.AppPrefs
import app.ui.review.PublishAnimationView
import app.ui.binding.MainFragmentBinding
import club.calravo.android.AppHost
import club.calravo.android.ui.MainActivity
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Jobs 11-15 of the main screen (issue 10), each from the launcher against the stand-in backend.
 *
 * The map renderer never calls back under Robolectric (no Play services), so where the app waits
 * on it the test does what the maps library does on a device: it hands the callbacks that the main
 * screen's map fragment holds a map whose camera is kept by [FakeMap], which calls the map's
 * camera-idle listener after each camera move. Everything else runs through the app's own screens,
 * buttons and events.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainScreenJobsTest {

    @Test
    fun job11BrowseOffersInTheFeed() {
        // AppHost is used as a closeable resource, so each test gets its own host and it is closed
        // even when an assertion throws.
        AppHost().use { host ->
            val main = mainScreen(host)
            // The map step comes after mainScreen because the location fix has to be in the
            // presenter before the feed can order places by distance.
            showMap(host, main)

            // These rows come from detached view holders (see rows), so rows scrolled off screen
            // are counted too.
            val rows = rows(binding(main).feedSheet)
            // Green Fern Kitchen needs a code this visitor lacks; the others show their offers, nearest first.
            assertEquals(rows.toString(), listOf(HARBOUR, MILLWHEEL), providerRows(rows).map { it.first() })
            // The first provider row is HARBOUR, which the assertion above confirms.
            val harbour = providerRows(rows).first()
            // containsAll ignores order and extra texts, so only these four texts must appear
            // somewhere in the row.
            assertTrue(rows.toString(), harbour.containsAll(listOf("Soup of the day", "5", "Sandwich box", "2")))
            // The place's second offer row shows its name as the first one does.
            val second = ArrayList<View>().also { row(host, binding(main).feedSheet, HARBOUR).findViewsWithText(it, "Sandwich box", View.FIND_VIEWS_WITH_TEXT) }
            // reach fails the test if the view cannot be reached. That would mean the second offer
            // is not shown as a separate visible line under the place's name.
            host.reach(second.single())
            // A visitor who has not logged in gets a login prompt as the very first feed row,
            // ahead of every provider.
            assertTrue(rows.toString(), rows.first().contains("Log in"))
        }
    }

    @Test
    fun job12SearchByTagNarrowsTheFeed() {
        AppHost().use { host ->
            val main = mainScreen(host)
            showMap(host, main)

            // The search item sits in the toolbar's ActionMenuView. single() fails if the toolbar
            // has no such child or more than one, and the cast lets the menu's own item views be
            // tapped.
            val menu = binding(main).toolbar.let { t -> (0 until t.childCount).map { t.getChildAt(it) }.single { it is ActionMenuView } as ViewGroup }
            host.tap(menu.getChildAt(0)) // the search icon
            val tags = binding(main).autocompleteList
            // Each tag row holds only the tag's text, which is why every expected row is a
            // one-element list.
            assertTrue(rows(tags).toString(), rows(tags).containsAll(listOf(listOf("Meal"), listOf("Bakery"), listOf("Dessert"))))
            val bakery = row(host, tags, "Bakery")
            // Tapping a tag suggestion, not typing the query, is what narrows the feed in this
            // flow.
            host.tap(bakery)

            val rows = rows(binding(main).feedSheet)
            assertEquals(rows.toString(), listOf(MILLWHEEL), providerRows(rows).map { it.first() })
            // The tag also ends up as the query of the SearchView behind the first menu item, so
            // the user can see what the feed is filtered by.
            assertEquals("Bakery", (binding(main).toolbar.menu.getItem(0).actionView as SearchView).query.toString())
        }
    }

    @Test
    fun job13ProviderCardWithDirectionsCallAndShare() {
        AppHost().use { host ->
            val main = mainScreen(host)
            showMap(host, main)

            // Tapping a feed row opens that provider's card in the provider sheet.
            host.tap(row(host, binding(main).feedSheet, HARBOUR))
            val card = binding(main).providerSheet
            assertEquals(View.VISIBLE, binding(main).providerSheetContainer.visibility)
            assertEquals(HARBOUR, card.providerNameText.text.toString())
            assertEquals("Quay Lane 4, Lanternby", card.providerAddressText.text.toString())
            // The card lists the offers in the same order as the feed row shows them.
            assertEquals(listOf("Soup of the day", "Sandwich box"), (0 until card.providerOffersList.childCount).map {
                card.providerOffersList.getChildAt(it).findViewById<TextView>(R.id.list_item_firebase_offer_text_name).text.toString()
            })

            // The shadow is taken once so that each nextStartedActivity below takes the next
            // intent from the activity's queue. The three menu choices are therefore checked in
            // the order they were started.
            val activity = shadowOf(main.requireActivity())
            host.tap(card.providerMoreButton)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1) // directions
            val directions = activity.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, directions.action)
            // The destination coordinates equal mainScreen's default fix, which that helper's
            // comment places at HARBOUR.
            assertEquals("http://maps.google.com/maps?daddr=60.1702,24.9412", directions.dataString)
            host.tap(card.providerMoreButton)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0) // call
            val call = activity.nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, call.action)
            assertEquals("tel:+999 100 0001", call.dataString)
            host.tap(card.providerMoreButton)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2) // share
            // Share first shows a second dialog. Its button_other leads to a chooser, and the
            // intent that is actually shared travels inside the chooser's EXTRA_INTENT.
            host.tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_other))
            val share = activity.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, share.action)
            // The link ends in provider id 1, which job14 shows is HARBOUR's id on the server.
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!, share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(" https://app.leftovers.example/provider/1"))
        }
    }

    @Test
    fun job14FavouriteAndHideProvidersThenShowAFavouriteOnTheMap() {
        AppHost().use { host ->
            val token = logIn(host)
            val main = mainScreen(host)
            showMap(host, main)
            val card = binding(main).providerSheet

            host.tap(row(host, binding(main).feedSheet, HARBOUR))
            host.tap(card.providerFavoriteButton)
            assertTrue(card.providerFavoriteButton.isSelected)
            // The card is closed before the second row is tapped, so that row is reachable and the
            // card shows MILLWHEEL next.
            host.tap(card.providerCloseButton)
            host.tap(row(host, binding(main).feedSheet, MILLWHEEL))
            host.tap(card.providerBlockedButton)

            // The app's changes are read back from the server. This also shows that HARBOUR is
            // provider 1 and MILLWHEEL is provider 2.
            val profile = call(host, "GET", "/app/profile?userToken=$token").getAsJsonObject("profile")
            assertEquals("[1]", profile.get("favouriteProviders").toString())
            assertEquals("[2]", profile.get("blockedProviders").toString())
            // Hiding a provider also closes its card.
            assertEquals(View.GONE, binding(main).providerSheetContainer.visibility)
            // The hidden provider leaves the offers list for the collapsed "hidden" section.
            assertEquals(listOf(HARBOUR), providerRows(rows(binding(main).feedSheet)).map { it.first() })

            openDrawer(host)
            host.tap(binding(main).drawerSettingsButton)
            // The settings screen is the last fragment the host shows after the drawer tap. Its
            // favourites button opens FavoritesFragment.
            host.tap(host.screen().fragments.last().second.requireView().findViewById(R.id.favoritesButton))
            val favourites = host.screen().shown(FavoritesFragment::class.java).single()
            val list = favourites.requireView().findViewById<RecyclerView>(R.id.favoritesList)
            assertEquals(listOf(HARBOUR), rows(list).map { it.first() })

            // Tapping a favourite opens a choice dialog instead of the card directly.
            host.tap(row(host, list, HARBOUR))
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0) // show on the map
            host.settle()
            // Choosing the map closes the favourites screen and returns to the main screen with
            // HARBOUR's card open.
            assertTrue(host.screen().shown(FavoritesFragment::class.java).isEmpty())
            assertEquals(View.VISIBLE, binding(main).providerSheetContainer.visibility)
            assertEquals(HARBOUR, card.providerNameText.text.toString())
        }
    }

    @Test
    fun job15RateAndSkipPastOrdersFromTheFeed() {
        AppHost().use { host ->
            val token = logIn(host)
            // The three orders are kept in creation order, so orders[0], orders[1] and orders[2]
            // line up with the three review cards handled below: rated good, rated bad, and
            // closed.
            val orders = listOf(101, 201, 102).map { offerId -> buyAndPickUp(host, token, offerId) }
            // The review card comes with the profile; it needs no map.
            val main = mainScreen(host)
            // No showMap call is made here, and the review cards still appear in this list.
            val feed = binding(main).feedSheet
            // A rating on a card opens the review dialog, which closes once the review is sent.
            fun rate(offer: String, button: Int, comment: String) {
                host.tap(row(host, feed, offer).findViewById(button))
                // The review form is the most recent dialog that was shown, so rate has to be
                // called one card at a time.
                val form = ShadowDialog.getLatestDialog()
                form.findViewById<EditText>(R.id.editText).setText(comment)
                host.tap(form.findViewById(R.id.sendButton))
                assertFalse(form.isShowing)
            }

            rate("Soup of the day", R.id.goodButton, "Hot and hearty") // a good comment may be published
            // After a good rating the fragment shows a publish prompt, held in the private
            // publishPromptView field. Its publish button is tapped before the next card is rated.
            host.tap(field<PublishAnimationView>(main, "publishPromptView").findViewById(R.id.publishButton))
            rate("Bread bag", R.id.badButton, "Stale")
            // Closing a card skips the order without a review. That is why the third order's
            // review is JSON null below.
            host.tap(row(host, feed, "Sandwich box").findViewById(R.id.closeButton))

            val first = call(host, "GET", "/app/order/${orders[0]}?userToken=$token").getAsJsonObject("order")
            assertEquals("good", first.getAsJsonObject("review").get("rating").asString)
            assertEquals("Hot and hearty", first.getAsJsonObject("review").get("text").asString)
            val second = call(host, "GET", "/app/order/${orders[1]}?userToken=$token").getAsJsonObject("order")
            assertEquals("Stale", second.getAsJsonObject("review").get("text").asString)
            val third = call(host, "GET", "/app/order/${orders[2]}?userToken=$token").getAsJsonObject("order")
            assertTrue(third.toString(), third.get("review").isJsonNull)
            val profile = call(host, "GET", "/app/profile?userToken=$token").getAsJsonObject("profile")
            // Every order was either reviewed or skipped, so the server has none left to offer for
            // review.
            assertEquals(0, profile.getAsJsonArray("reviewableOrders").size())
            val reviewTitle = StringResources.getString(R.string.review_title)
            // The review cards are gone from the feed too, not only from the server's profile.
            assertTrue(rows(feed).toString(), rows(feed).none { it.contains(reviewTitle) })
        }
    }

    @Test
    fun hiddenProviderIsShownAgainFromItsCard() {
        // The server's texts name the button that opens the hidden section.
        AppHost(dataWith(strings = { it.addProperty("feed.more.blocked.one", "1 offer from hidden places") })).use { host ->
            val token = logIn(host)
            // The provider is hidden on the server before the launch, so the app learns about it
            // from the profile it loads at start.
            call(host, "POST", "/app/blockProvider/2", JsonObject().apply { addProperty("userToken", token) })
            val main = mainScreen(host)
            showMap(host, main)
            val feed = binding(main).feedSheet
            // This header text is the string injected through dataWith above, so the test does not
            // depend on the sample data's wording.
            val hiddenHeader = "1 offer from hidden places"
            assertEquals(listOf(HARBOUR), providerRows(rows(feed)).map { it.first() })

            // Tapping the header expands the hidden section, which makes MILLWHEEL's row
            // reachable.
            host.tap(row(host, feed, hiddenHeader))
            host.tap(row(host, feed, MILLWHEEL))
            val card = binding(main).providerSheet
            // The card of a hidden provider opens with its hide button already selected. Tapping
            // it again unhides the provider.
            assertTrue(card.providerBlockedButton.isSelected)
            host.tap(card.providerBlockedButton)

            val profile = call(host, "GET", "/app/profile?userToken=$token").getAsJsonObject("profile")
            assertEquals("[]", profile.get("blockedProviders").toString())
            // Once unhidden, MILLWHEEL goes back among the offers in distance order after HARBOUR.
            assertEquals(listOf(HARBOUR, MILLWHEEL), providerRows(rows(feed)).map { it.first() })
        }
    }

    @Test
    fun feedPutsFavouritesFirstThenTheNearest() {
        // The user starts with provider 2, MILLWHEEL, as a favourite.
        AppHost(dataWith(user = { it.add("favouriteProviders", JsonParser.parseString("[2]")) })).use { host ->
            val token = logIn(host)
            // Entering this code makes FERN visible in the feed. Without it, job11 shows FERN's
            // offers are hidden from this user.
            call(host, "POST", "/app/enterCode", JsonObject().apply { addProperty("userToken", token); addProperty("code", "FERNCLUB") })
            val main = mainScreen(host) // at Harbour Lantern Café
            showMap(host, main)

            val order = providerRows(rows(binding(main).feedSheet)).map { it.first() }
            // The favourite comes first even though HARBOUR is nearer. The others follow nearest
            // first.
            assertEquals(listOf(MILLWHEEL, HARBOUR, FERN), order)
            // The fix went to the server too (/app/sendInfo), which measures from it.
            val distance = call(host, "GET", "/app/provider/2?userToken=$token").get("distance").asDouble
            // The server's distance is compared with a 0.1 tolerance, because it is computed from
            // the fix the app sent.
            assertEquals(1.6, distance, 0.1)
        }
    }

    @Test
    fun dietPutsUnsuitableOffersInTheirOwnSection() {
        AppHost().use { host ->
            val token = logIn(host)
            // The diet is set through the server's notification settings before the launch, so the
            // feed is built with it from the start.
            call(host, "POST", "/app/notificationSettings", JsonObject().apply {
                addProperty("userToken", token); add("tags", JsonParser.parseString("[\"vegetarian\"]"))
            })
            val main = mainScreen(host)
            showMap(host, main)

            // Only Millwheel's bread is tagged vegetarian: Harbour's offers move under the
            // not-suitable header, after the suitable ones.
            val rows = rows(binding(main).feedSheet)
            assertEquals(rows.toString(), listOf(MILLWHEEL, HARBOUR), providerRows(rows).map { it.first() })
            // indexOfFirst gives -1 when HARBOUR has no row. In that case rows[harbour - 1] throws
            // an index error instead of failing the assertion.
            val harbour = rows.indexOfFirst { it.first() == HARBOUR }
            // The row just above HARBOUR's row is the not-suitable header, and it holds that text
            // alone.
            assertEquals(rows.toString(), listOf(StringResources.getString(R.string.feed_not_suitable_header)), rows[harbour - 1])
            assertTrue(rows.toString(), rows[harbour].containsAll(listOf("Soup of the day", "Sandwich box")))
        }
    }

    @Test
    fun favouritesSortByNameDistanceAndOffers() {
        // All three providers are favourites, so the favourites list holds all of them.
        AppHost(dataWith(user = { it.add("favouriteProviders", JsonParser.parseString("[1, 2, 3]")) })).use { host ->
            logIn(host)
            mainScreen(host, LatLng(60.1815, 24.9220)) // at Millwheel Bakery
            // The favourites screen is opened by posting the event directly, skipping the drawer
            // and settings taps that job14 makes.
            EventBus.getDefault().post(NavigateToFavoritesEvent())
            host.settle()
            val favourites = host.screen().shown(FavoritesFragment::class.java).single().requireView()
            val list = favourites.findViewById<RecyclerView>(R.id.favoritesList)

            // By default the list is sorted by name in alphabetical order.
            assertEquals(listOf(FERN, HARBOUR, MILLWHEEL), rows(list).map { it.first() })
            host.tap(favourites.findViewById(R.id.distanceButton))
            // Sorted by distance from MILLWHEEL's location, the order is MILLWHEEL, HARBOUR, FERN.
            assertEquals(listOf(MILLWHEEL, HARBOUR, FERN), rows(list).map { it.first() })
            host.tap(favourites.findViewById(R.id.offersButton))
            assertEquals(listOf(HARBOUR, MILLWHEEL, FERN), rows(list).map { it.first() })
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Starts the app twice from the launcher (the first run shows the intro) and returns the main
     * screen, which then gets the device's location fix at [at] (what its location callback hands
     * on; Play services' location client can't run here).
     */
    private fun mainScreen(host: AppHost, at: LatLng = LatLng(60.1702, 24.9412)): MainFragment {
        // The result of the first launch is dropped. Only the screens of the second launch are
        // examined.
        host.launch()
        val last = host.launch().last()
        assertTrue(last.toString(), last.activity is MainActivity)
        // single() fails if the main activity shows no MainFragment or more than one.
        val main = last.shown(MainFragment::class.java).single() as MainFragment
        // The fix goes straight to the presenter's onLocationChanged. Anything that depends on
        // location has to be called after this returns.
        presenter(main).onLocationChanged(Location("fused").apply { latitude = at.latitude; longitude = at.longitude })
        return main
    }

    /**
     * The field is read by its exact declared name, so renaming presenter_ in MainFragment breaks
     * every test here.
     */
    private fun presenter(main: MainFragment): MapPresenter = field(main, "presenter_")

    private fun binding(main: MainFragment): MainFragmentBinding = field(main, "binding_")

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(owner: Any, name: String): T =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T

    /** A list's rows as a user sees them: the texts of each row its adapter shows (not collapsed). */
    private fun rows(list: RecyclerView): List<List<String>> {
        val adapter = list.adapter!!
        val rows = ArrayList<List<String>>()
        for (position in 0 until adapter.itemCount) {
            // A new holder is created and bound for every position without being attached to the
            // list. This reads the adapter's data for all rows, whatever is scrolled into view,
            // but the views cannot be tapped.
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            // Rows that the adapter collapses to zero height count as invisible. An unexpanded
            // hidden section therefore adds none of its rows.
            if (holder.itemView.layoutParams?.height == 0) continue
            val texts = ArrayList<String>()
            texts(holder.itemView, texts)
            // Rows with no visible non-blank text, such as spacers, are left out, so indexes here
            // can differ from adapter positions.
            if (texts.isNotEmpty()) rows.add(texts)
        }
        return rows
    }

    /** The feed's provider rows (those starting with a provider's name). */
    private fun providerRows(rows: List<List<String>>) = rows.filter { it.first() in listOf(HARBOUR, MILLWHEEL, FERN) }

    /** The first row on screen showing [text], scrolled to as a user scrolls the list. */
    private fun row(host: AppHost, list: RecyclerView, text: String): View {
        // Unlike rows, this scrolls the real list one position at a time and reads the attached
        // holder. The returned view is the one on screen, so taps reach the adapter's click
        // handlers.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            host.settle(500)
            // A position whose holder is not laid out after settling is skipped instead of
            // failing.
            val view = list.findViewHolderForAdapterPosition(position)?.itemView ?: continue
            val texts = ArrayList<String>().also { texts(view, it) }
            // The match is exact on a whole text, after the newline and trim handling in texts.
            if (texts.contains(text)) return view
        }
        // The failure message lists what rows sees, which shows what the list holds instead.
        throw AssertionError("no row shows $text: ${rows(list)}")
    }

    /**
     * Collects texts depth first in view order. For example, a VISIBLE row with a GONE button and
     * a TextView reading "Soup\nof the day" yields "Soup of the day" and nothing from the button.
     */
    private fun texts(view: View, out: MutableList<String>) {
        // A view that is not VISIBLE skips its whole subtree, children included.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString().replace('\n', ' ').trim())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    /** Sends a request to the stand-in server as another client would; the answer's JSON. */
    private fun call(host: AppHost, method: String, path: String, body: JsonObject? = null): JsonObject {
        // The server listens on the loopback address at the host's port. The path has to start
        // with a slash and carry its own query string.
        val connection = URL("http://127.0.0.1:${host.port}$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // For status 400 and above HttpURLConnection only gives the body through errorStream.
        // Reading it lets the server's error text appear in the assertion message.
        val text = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).use { it.readBytes().toString(Charsets.UTF_8) }
        // Any status of 400 or more fails the test, so callers can rely on getting a successful
        // answer.
        assertTrue("$path: ${connection.responseCode} $text", connection.responseCode < 400)
        // The answer must be a JSON object. An array or a plain value throws here.
        return JsonParser.parseString(text).asJsonObject
    }

    /** A user who logged in on an earlier run: the token the login stored. */
    private fun logIn(host: AppHost): String {
        val body = JsonObject().apply { addProperty("email", "tester@example.com"); addProperty("password", "secret123") }
        // The login is done over HTTP, as another client would, so no login screen is involved.
        val token = call(host, "POST", "/app/login", body).get("userToken").asString
        // Storing the token makes the next launch start as this user. It has no effect on a screen
        // that is already open.
        AppPrefs.setToken(token)
        return token
    }

    /** The sample data with the test user ([user]) and the server's English texts ([strings]) changed. */
    private fun dataWith(strings: (JsonObject) -> Unit = {}, user: (JsonObject) -> Unit = {}): File {
        // The sample file is parsed fresh for each call, so changes never leak between tests.
        val data = JsonParser.parseString(AppHost.sampleData().readText()).asJsonObject
        // Only the first entry of users is changed, which is the user that logIn signs in as.
        user(data.getAsJsonArray("users")[0].asJsonObject)
        strings(data.getAsJsonObject("strings").getAsJsonObject("en"))
        // The changed data goes to a temporary file that AppHost is started with. It is deleted
        // when the JVM exits.
        return File.createTempFile("sample-data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
    }

    /** An earlier order of one [offerId], paid with credits and picked up; its id. */
    private fun buyAndPickUp(host: AppHost, token: String, offerId: Int): Int {
        val payment = call(host, "POST", "/app/startPayment", JsonParser.parseString(
            """{"userToken":"$token","item":"order","paymentMethod":"credits","itemOptions":{"items":[{"offerId":$offerId,"quantity":1}]}}"""
        ).asJsonObject)
        // The server returns the order id as a string in data, and it is converted to an Int here.
        val orderId = payment.getAsJsonObject("data").get("orderId").asString.toInt()
        // Marking the order as fetched is what turns it into a past order that can be reviewed.
        call(host, "POST", "/app/setFetched/$orderId", JsonObject().apply { addProperty("userToken", token); addProperty("fetched", true) })
        return orderId
    }

    /**
     * The names are the exact texts the screens show. providerRows and the order assertions
     * compare with them.
     */
    private companion object {
        const val HARBOUR = "Harbour Lantern Café"
        const val MILLWHEEL = "Millwheel Bakery"
        const val FERN = "Green Fern Kitchen"
    }
}
