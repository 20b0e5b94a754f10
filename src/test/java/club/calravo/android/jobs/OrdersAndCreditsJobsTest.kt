package club.calravo.android.jobs

import account.settings.CreditCardFragment
import account.settings.PaymentMethodsFragment
import account.settings.SettingsFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.main.MainFragment
import app.orders.OrderDetailsFragment
import app.orders.OrdersFragment
import app.orders.ProblemFragment
import app.payment.ConfirmOrderFragment
import app.payment.CreditsFragment
import app.payment.CreditsFragment2
import app.payment.CreditsHistoryFragment
import app.prefs.AppPrefs
import app.prefs.StringResources
import app.ui.review.PublishAnimationView
import club.calravo.android.AppHost
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.PaymentMethod
import club.calravo.android.model.Token
import club.calravo.android.model.post.LoginBody
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyPairGenerator
import java.security.Security
import java.security.interfaces.RSAPublicKey
import java.time.Duration
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 25-32 of jobs.md §2D/§2E (orders, credits, payment means), each from the launcher: the tester logs in,
 * opens the main screen's drawer and works the screens against the stand-in server. The orders come from the
 * data file: one in today's pickup window ("Lunch plate" with a "Side salad", ordered 3 hours ago), one picked up
 * five days ago and paid with credits ("Pasta box") and one from over a year ago ("Winter stew").
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class OrdersAndCreditsJobsTest {

    private var addedBouncyCastle = false

    /** adyen-cse asks for the "BC" provider a device has; under the JVM it is registered here (and taken away after). */
    @Before
    fun bouncyCastle() {
        addedBouncyCastle = Security.addProvider(BouncyCastleProvider()) != -1
    }

    @After
    fun noBouncyCastle() {
        if (addedBouncyCastle) Security.removeProvider("BC")
    }

    // ------------------------------------------------------------------ jobs

    /** The drawer's orders row lists the orders newest first, a year header above last year's. */
    @Test
    fun job25_orderHistory() = withMain { host, main ->
        val orders = open<OrdersFragment>(host, main, R.id.drawerOrdersButton)
        val rows = allRows(orders.requireView().findViewById(R.id.ordersList))

        assertEquals(listOf("1 x Lunch plate\n1 x Side salad", "Pasta box", "Winter stew"), rows.map { text(it, R.id.name) })
        val lastYear = DateTime.now().minusDays(400).year.toString()
        assertEquals(lastYear, text(rows[2], R.id.header))
    }

    /** Open today's order (placed yesterday) from the list, see its receipt and mark it picked up; the server keeps it so and the button goes. */
    @Test
    fun job26_orderDetailsMarkPickedUp() = withMain { host, main ->
        val details = openOrder(host, main, 0)
        assertEquals("Harbour Lantern Café", text(details.requireView(), R.id.providerText))

        click(host, details, R.id.markAsPickedUpButton)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.settle()

        assertEquals(1, serverOrder(host, "Lunch plate").get("fetched").asInt)
        assertFalse(details.requireView().findViewById<View>(R.id.markAsPickedUpButton).isShown)
    }

    /** Rate the order picked up five days ago as good with a comment and publish it; the screen then offers an edit, not a new rating. */
    @Test
    fun job27_reviewAndPublish() = withMain { host, main ->
        val details = openOrder(host, main, 1)
        click(host, details, R.id.goodButton)
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<EditText>(R.id.editText).setText("Lovely pasta")
        host.tap(form.findViewById(R.id.sendButton))
        val decor = host.current!!.window.decorView as ViewGroup
        val prompt = rows(decor).single { it is PublishAnimationView && it.visibility == View.VISIBLE }
        host.tap(prompt.findViewById(R.id.publishButton))

        val review = serverOrder(host, "Pasta box").getAsJsonObject("review")
        assertEquals("good", review.get("rating").asString)
        assertEquals(1, review.get("isPublishable").asInt)
        assertEquals("\"Lovely pasta\"", text(details.requireView(), R.id.reviewedText))
        assertTrue(details.requireView().findViewById<View>(R.id.editReviewText).isShown)
        assertFalse(details.requireView().findViewById<View>(R.id.goodButton).isShown)
    }

    /** Report that the place was closed, for the plate alone (the salad unticked); the server holds it, the order shows it. */
    @Test
    fun job28_reportProblem() = withMain { host, main ->
        val details = openOrder(host, main, 0)
        click(host, details, R.id.problemLayout)
        val problem = top(host) as ProblemFragment
        assertFalse(problem.requireView().findViewById<View>(R.id.thanksLayout).isShown)
        click(host, problem, R.id.shopClosedTag)
        host.tap(rows(problem.requireView().findViewById(R.id.itemsList))[1].findViewById(R.id.checkbox))
        problem.requireView().findViewById<EditText>(R.id.editText).setText("Door locked at 17:00")
        click(host, problem, R.id.sendButton)

        val order = serverOrder(host, "Lunch plate")
        val review = order.getAsJsonObject("review")
        assertEquals("problem", review.get("rating").asString)
        assertEquals("wasClosed", review.getAsJsonArray("reason")[0].asString)
        assertEquals(listOf(order.getAsJsonArray("orderItems")[0].asJsonObject.get("id")), review.getAsJsonArray("orderItemIds").toList())
        click(host, problem, R.id.closeButton)
        val reason = details.requireView().findViewById<TextView>(R.id.problemReasonText)
        assertTrue(reason.isShown)
        assertEquals(StringResources.getString(R.string.problem_reason_closed), reason.text.toString())
    }

    /** Buy 10 credits by card from the drawer's credits screen: the server adds them and the user hears so. */
    @Test
    fun job29_buyCredits() = withMain { host, main ->
        host.server.paymentsSucceed = true
        val credits = open<CreditsFragment>(host, main, R.id.drawerCreditsButton)
        val confirm = pickOption(host, credits.requireView().findViewById(R.id.optionsList), 0)
        payByCard(host, confirm)

        assertEquals(2500, balance(host))
        val added = StringResources.format(StringResources.getString(R.string.fragment_credits_success_value), "10")
        assertTrue(host.screen().dialogs.toString(), host.screen().dialogs.any { added in it })
    }

    /** The credits screen's balance opens the history; the row of the order paid with credits opens that order. */
    @Test
    fun job30_creditsHistory() = withMain { host, main ->
        val credits = open<CreditsFragment>(host, main, R.id.drawerCreditsButton)
        assertEquals("15.00 €", text(credits.requireView(), R.id.balanceValueText))
        val history = open<CreditsHistoryFragment>(host, credits, R.id.balanceLayout)
        val rows = rows(history.requireView().findViewById(R.id.transactionsList))
        assertEquals(2, rows.size)
        assertEquals("Opening balance", text(rows[0], R.id.message))

        host.tap(rows[1])
        val details = top(host) as OrderDetailsFragment
        assertEquals("Pasta box", rows(details.requireView().findViewById<ViewGroup>(R.id.itemsList)).map { text(it, R.id.name) }.single())
    }

    /** Settings' payment methods show the credits and no card; Google Pay and MobilePay aren't set up, so their buttons open the store; back leads to settings. */
    @Test
    fun job31_paymentMethods() = withMain { host, main ->
        val methods = paymentMethods(host, main)
        val view = methods.requireView()
        assertEquals("15.00 €", text(view, R.id.creditsAmountText))
        assertEquals(View.GONE, view.findViewById<View>(R.id.creditCardNumberText).visibility)

        click(host, methods, R.id.setupGooglePayButton)
        assertEquals("market://details?id=com.google.android.apps.walletnfcrel", shadowOf(host.current).nextStartedActivity.dataString)
        click(host, methods, R.id.setupMobilePay2Button)
        assertEquals("market://details?id=fi.danskebank.mobilepay", shadowOf(host.current).nextStartedActivity.dataString)

        host.tap(navigationIcon(view.findViewById(R.id.toolbar)))
        assertTrue(top(host) is SettingsFragment)
    }

    /** Add a card (encrypted with the server's Adyen key), see it masked, then remove it; the server follows. */
    @Test
    fun job32_addAndRemoveCard() = withMain { host, main ->
        host.server.paymentsSucceed = true
        val card = open<CreditCardFragment>(host, paymentMethods(host, main), R.id.creditCardButton)
        fillCard(card, "4111 1111 1111 1111", "12", nextYears(2), "737")
        click(host, card, R.id.saveButton)

        assertEquals("1111", profile(host).get("cardLast4Numbers").asString)
        latestDialog().dismiss() // "card added"; the screen closed, back to the payment methods
        val methods = top(host) as PaymentMethodsFragment
        assertEquals(View.VISIBLE, methods.requireView().findViewById<View>(R.id.creditCardNumberText).visibility)

        val saved = open<CreditCardFragment>(host, methods, R.id.creditCardButton)
        assertEquals("**** **** **** 1111", saved.requireView().findViewById<EditText>(R.id.numberEditText).text.toString())
        click(host, saved, R.id.removeButton)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.settle()
        assertFalse(profile(host).get("creditCardAdded").asBoolean)
        assertEquals(View.VISIBLE, saved.requireView().findViewById<View>(R.id.saveButton).visibility)
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    /** A number failing the Luhn check, a month past 12 and a two-digit CVV are each refused before anything is sent. */
    @Test
    fun cardChecksRefuseNumberExpiryAndCvv() = withMain { host, main ->
        val card = open<CreditCardFragment>(host, paymentMethods(host, main), R.id.creditCardButton)
        fun refused(number: String, month: String, cvv: String, message: Int) {
            fillCard(card, number, month, nextYears(1), cvv)
            click(host, card, R.id.saveButton)
            val error = StringResources.getString(message)
            assertTrue(host.screen().dialogs.toString(), host.screen().dialogs.any { error in it })
            ShadowDialog.getLatestDialog().dismiss()
        }
        refused("4111 1111 1111 1112", "12", "737", R.string.fragment_credit_dialog_error_number)
        refused("4111 1111 1111 1111", "13", "737", R.string.fragment_credit_dialog_error_month)
        refused("4111 1111 1111 1111", "12", "73", R.string.fragment_credit_dialog_error_cvc)

        assertFalse(profile(host).get("creditCardAdded").asBoolean)
    }

    /** A gift code lives GIFT_CODE_LIFETIME_DAYS (here 30): the gift confirmation names that day, and paying mails the code. */
    @Test
    fun giftCodeLifetime() = withMain(testData(giftDays = 30)) { host, main ->
        host.server.paymentsSucceed = true
        val credits = open<CreditsFragment>(host, main, R.id.drawerCreditsButton)
        val gift = open<CreditsFragment2>(host, credits, R.id.giftButton)
        val confirm = pickOption(host, gift.requireView().findViewById(R.id.creditsList), 1)

        val expires = DateTime.now().plusDays(30).toString(DateTimeFormat.shortDate())
        assertTrue(text(confirm.requireView(), R.id.infoText), text(confirm.requireView(), R.id.infoText).contains(expires))
        payByCard(host, confirm)
        val mail = host.server.sentMails.single()
        assertEquals("tester@example.com", mail.to)
        assertTrue(mail.body, mail.body.contains("worth 2500 credits"))
        assertEquals(1500, balance(host))
    }

    /** Unpaid: the card is refused, the user hears so and the balance stays. */
    @Test
    fun unpaidCreditsAreRefused() = withMain { host, main ->
        val credits = open<CreditsFragment>(host, main, R.id.drawerCreditsButton)
        payByCard(host, pickOption(host, credits.requireView().findViewById(R.id.optionsList), 0))

        val oops = StringResources.getString(R.string.oops)
        assertTrue(host.screen().dialogs.toString(), host.screen().dialogs.any { it.firstOrNull() == oops })
        assertEquals(1500, balance(host))
    }

    /** The history first asks for one page (20 rows); scrolled to its end it loads the rest. */
    @Test
    fun creditsHistoryPages() = withMain(testData(extraTransactions = 24)) { host, main ->
        val credits = open<CreditsFragment>(host, main, R.id.drawerCreditsButton)
        val list = open<CreditsHistoryFragment>(host, credits, R.id.balanceLayout).requireView()
            .findViewById<RecyclerView>(R.id.transactionsList)
        assertEquals(20, list.adapter!!.itemCount)

        list.scrollToPosition(19)
        host.settle()
        assertEquals(26, list.adapter!!.itemCount)
    }

    // ------------------------------------------------------------------ steps a user takes

    /** Starts the app on [data], logs the tester in (an earlier run), and hands over the main screen with its drawer open. */
    private fun withMain(data: File = testData(), job: (AppHost, MainFragment) -> Unit) {
        AppHost(data).use { host ->
            host.launch() // the first run shows the intro
            logIn(host)
            host.launch()
            openDrawer(host)
            job(host, top(host) as MainFragment)
        }
    }

    private fun logIn(host: AppHost) {
        var token: String? = null
        Backend.login(LoginBody().apply { email = "tester@example.com"; password = "secret123" }, object : Backend.TokenCallback {
            override fun onTokenLoaded(token2: Token?) { token = token2?.userToken }
            override fun onFailure(userError: String, technicalError: String?) {}
        })
        host.settle()
        AppPrefs.token = requireNotNull(token)
    }

    private fun openOrder(host: AppHost, main: MainFragment, row: Int): OrderDetailsFragment {
        val orders = open<OrdersFragment>(host, main, R.id.drawerOrdersButton)
        host.tap(rows(orders.requireView().findViewById(R.id.ordersList))[row])
        return top(host) as OrderDetailsFragment
    }

    private fun paymentMethods(host: AppHost, main: MainFragment): PaymentMethodsFragment =
        open(host, open<SettingsFragment>(host, main, R.id.drawerSettingsButton), R.id.paymentButton)

    /** Taps the [index]th credit option of [list]; the credits confirmation opens. */
    private fun pickOption(host: AppHost, list: ViewGroup, index: Int): ConfirmOrderFragment {
        host.tap(list.getChildAt(index))
        return top(host) as ConfirmOrderFragment
    }

    /** Picks "Card" from the payment methods and swipes the slider to pay; waits out the purchase animation. */
    private fun payByCard(host: AppHost, confirm: ConfirmOrderFragment) {
        click(host, confirm, R.id.paymentLayout)
        val dialog = latestDialog()
        val list: ListView = dialog.listView
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as PaymentMethod).name == "Card" }
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        host.settle()
        confirm.requireView().findViewById<ViewPager>(R.id.confirmationViewpager).currentItem = 0
        host.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        host.settle()
    }

    private fun fillCard(card: Fragment, number: String, month: String, year: String, cvv: String) {
        val v = card.requireView()
        v.findViewById<EditText>(R.id.nameEditText).setText("Tess Tester")
        v.findViewById<EditText>(R.id.numberEditText).setText(number)
        v.findViewById<EditText>(R.id.mmEditText).setText(month)
        v.findViewById<EditText>(R.id.yyEditText).setText(year)
        v.findViewById<EditText>(R.id.cvcEditText).setText(cvv)
    }

    private fun nextYears(years: Int) = ((DateTime.now().year + years) % 100).toString()

    private fun top(host: AppHost): Fragment = (host.current as FragmentActivity).supportFragmentManager.fragments.last { it.view != null }

    private inline fun <reified T : Fragment> open(host: AppHost, from: Fragment, button: Int): T {
        click(host, from, button)
        return top(host) as T
    }

    private fun click(host: AppHost, f: Fragment, id: Int) = host.tap(f.requireView().findViewById(id))

    private fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()

    private fun rows(list: ViewGroup): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /** Every row of [list] as its adapter binds it (the window shows only the first few). */
    private fun allRows(list: RecyclerView): List<View> {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { adapter.createViewHolder(list, adapter.getItemViewType(it)).also { h -> adapter.bindViewHolder(h, it) }.itemView }
    }

    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    // ------------------------------------------------------------------ the server's own view

    private fun get(host: AppHost, path: String): JsonObject {
        val c = URL("http://127.0.0.1:${host.port}$path${if ('?' in path) '&' else '?'}userToken=${AppPrefs.getToken()}").openConnection() as HttpURLConnection
        return JsonParser.parseString(c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }).asJsonObject
    }

    private fun serverOrder(host: AppHost, name: String): JsonObject =
        get(host, "/app/orders").getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("name").asString == name }

    private fun profile(host: AppHost): JsonObject = get(host, "/app/profile").getAsJsonObject("profile")

    private fun balance(host: AppHost): Int = get(host, "/app/credits").getAsJsonArray("credits")[0].asJsonObject.get("balance").asInt

    /**
     * The sample data with three earlier orders of the tester (their offers added to the first place), an
     * RSA key of the test's own as the Adyen public key ("exponent|modulus" in hex), [extraTransactions]
     * more credit movements and, if given, another gift-code lifetime.
     */
    private fun testData(extraTransactions: Int = 0, giftDays: Int? = null): File {
        val data = JsonParser.parseString(AppHost.sampleData().readText()).asJsonObject
        val env = data.getAsJsonObject("env")
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public as RSAPublicKey
        env.addProperty("ADYEN_PUBLIC_KEY", key.publicExponent.toString(16) + "|" + key.modulus.toString(16))
        giftDays?.let { env.addProperty("GIFT_CODE_LIFETIME_DAYS", it) }
        val offers = data.getAsJsonArray("providers")[0].asJsonObject.getAsJsonArray("offers")
        val orders = JsonArray()
        fun order(id: Int, name: String, fetch: String, fetchEnd: String, time: String, method: String) {
            offers.add(JsonParser.parseString("""{"id":$id,"name":"$name","price":400,"originalPrice":900,"units":0,
                "orderStart":"$time","orderEnd":"$fetch","fetchStart":"$fetch","fetchEnd":"$fetchEnd","tags":["meal"]}"""))
            orders.add(JsonParser.parseString("""{"user":"tester@example.com","items":[{"offerId":$id,"quantity":1}],
                "time":"$time","paymentMethod":"$method"}"""))
        }
        order(111, "Lunch plate", "now-1h", "now+10m", "now-1d", "paymentCard") // ordered yesterday for today
        order(112, "Pasta box", "now-5d", "now-5d", "now-5d", "credits")
        order(113, "Winter stew", "now-400d", "now-400d", "now-400d", "paymentCard")
        offers.add(JsonParser.parseString("""{"id":114,"name":"Side salad","price":200,"originalPrice":400,"units":0,"orderStart":"now-3h",
            "orderEnd":"now-1h","fetchStart":"now-1h","fetchEnd":"now+10m","tags":["meal"]}"""))
        orders[0].asJsonObject.getAsJsonArray("items").add(JsonParser.parseString("""{"offerId":114,"quantity":1}"""))
        data.add("availableNativePaymentMethods", JsonArray().apply { add("mobilePay2") })
        data.add("orders", orders)
        data.getAsJsonArray("users")[0].asJsonObject.add("transactions", JsonArray().apply {
            repeat(extraTransactions) { add(JsonParser.parseString("""{"deposit":100,"time":"now-${it + 10}d","message":"Top-up ${it + 1}"}""")) }
        })
        return File.createTempFile("orders-credits", ".json").apply { deleteOnExit(); writeText(data.toString()) }
    }

}
