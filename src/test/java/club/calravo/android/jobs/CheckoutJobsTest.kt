package club.calravo.android.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import app.checkout.AppendOrderFragment
import app.checkout.ConfirmOrderFragment
import app.checkout.OfferDetailFragment
import app.checkout.OrderConfirmationFragment
import app.main.MainFragment
import app.orders.OrderDetailsFragment
import app.prefs.AppPrefs
import app.prefs.StringResources
import club.calravo.android.AppHost
import club.calravo.android.R
import club.calravo.android.model.PaymentMethod
import club.calravo.android.ui.SplashActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/** Jobs 16-24 of jobs.md §2C: an offer opened from a link, reserved, paid and confirmed, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CheckoutJobsTest {

    // ------------------------------------------------------------------ jobs

    /** Open a shared offer link, pick a second portion, have the offer translated, share it on. */
    @Test
    fun job16_viewOffer() {
        AppHost(paymentData()).use { host ->
            val offer = openOffer(host, 201)

            assertEquals("Bread bag", text(offer, R.id.offerNameText))
            click(host, offer, R.id.amountPlusButton)
            assertTrue(text(offer, R.id.orderButtonPriceText).contains("10.00"))
            val plus = offer.requireView().findViewById<View>(R.id.amountPlusButton)
            assertTrue(offer.requireView().findViewById<View>(R.id.orderButton).top >= plus.bottom)
            click(host, offer, R.id.translateButton) // the first time only explains the translations
            latestDialogOfAnyKind().dismiss()
            host.settle()
            assertEquals("Bag of bread", text(offer, R.id.offerNameText))

            host.tap(offer.requireView().findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.share))
            host.tap(latestDialogOfAnyKind().findViewById(R.id.button_other)) // share with another app
            @Suppress("DEPRECATION")
            val shared = shadowOf(host.current).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/offer/201"))
        }
    }

    /** Reserve two portions, pay with credits by swiping, reach the confirmation; the server holds the order. */
    @Test
    fun job17_buyOfferWithCredits() {
        AppHost().use { host ->
            val checkout = checkout(host, 201, portions = 2)
            choose(host, checkout, "Credits")
            swipeToPay(host, checkout)

            assertEquals(2, host.server.unitsLeft(201))
            assertEquals(500, credits(host))
            leaveConfirmation(host)
        }
    }

    /** The credits don't cover four portions: the "use credits" switch comes on and the card pays the rest. */
    @Test
    fun job17_creditsSwitchWithCard() {
        AppHost().use { host ->
            host.server.paymentsSucceed = true
            val checkout = checkout(host, 201, portions = 4)
            choose(host, checkout, "Card")
            assertTrue(checkout.requireView().findViewById<CompoundButton>(R.id.singleOrderRemainingCreditsSwitch).isChecked)
            swipeToPay(host, checkout)

            assertEquals(0, host.server.unitsLeft(201))
            assertEquals(0, credits(host))
            leaveConfirmation(host)
        }
    }

    /** Add a second offer of the same provider to the basket, then pay for both. */
    @Test
    fun job18_appendToOrder() {
        AppHost().use { host ->
            val checkout = checkout(host, 101)
            click(host, checkout, R.id.singleOrderAddButton)
            host.settle()
            val append = host.screen().shown(AppendOrderFragment::class.java).single()
            val list = append.requireView().findViewById<ViewGroup>(R.id.offersList)
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.nameText).text == "Sandwich box" }
            host.tap(row.findViewById(R.id.addButton))
            click(host, append, R.id.continueButton)
            host.settle()

            assertEquals(2, checkout.requireView().findViewById<ViewGroup>(R.id.multiOrderList).childCount)
            choose(host, checkout, "Credits")
            swipeToPay(host, checkout)
            assertEquals(listOf(4, 1), listOf(host.server.unitsLeft(101), host.server.unitsLeft(102)))
            assertEquals(1500 - 390 - 450, credits(host))
            leaveConfirmation(host)
        }
    }

    /** Pay by card: the 3-D Secure 2 fingerprint goes to the server, which then accepts the payment. */
    @Test
    fun job19_payByCardWith3DS2() {
        AppHost().use { host ->
            host.server.paymentsSucceed = true
            val checkout = checkout(host, 101)
            choose(host, checkout, "Card")
            swipeToPay(host, checkout)

            assertEquals(4, host.server.unitsLeft(101))
            assertEquals(1500, credits(host))
            leaveConfirmation(host)
        }
    }

    /** A card enrolled in 3-D Secure 1: the issuer's form opens in the browser and its answer comes back as a link. */
    @Test
    fun job19_payByCardWith3DS1Form() {
        AppHost().use { host ->
            host.server.paymentsSucceed = true
            host.server.threeDSecure1 = true
            val checkout = checkout(host, 101)
            choose(host, checkout, "Card")
            swipeToPay(host, checkout)
            val form = openedUrl(host)
            assertTrue(form, form.contains("/app/formRedirect?"))
            returnToApp(host, browse(form))
            wait(host, 2500)

            assertEquals(4, host.server.unitsLeft(101))
            leaveConfirmation(host)
        }
    }

    /** Google Pay answers with a token (through onActivityResult) and the server takes the payment. */
    @Test
    fun job20_payWithGooglePay() {
        AppHost().use { host ->
            host.server.paymentsSucceed = true
            val checkout = checkout(host, 101, googlePayReady = true)
            choose(host, checkout, "Google Pay")
            click(host, checkout, R.id.googlePayButton)
            host.settle()
            val data = Intent().putExtra("com.google.android.gms.wallet.PaymentData",
                """{"paymentMethodData":{"tokenizationData":{"token":"gpay-token"}}}""")
            activityResult(host, 1441, Activity.RESULT_OK, data)
            wait(host, 2500)

            assertEquals(4, host.server.unitsLeft(101))
            leaveConfirmation(host)
        }
    }

    /** Swish opens with the payment token; its callback link continues the payment. */
    @Test
    fun job21_payWithSwish() {
        AppHost(paymentData()).use { host ->
            host.server.paymentsSucceed = true
            install(host, "se.bankgirot.swish")
            val checkout = checkout(host, 101)
            choose(host, checkout, "Swish")
            click(host, checkout, R.id.confirmOrderContinueButton)
            host.settle()
            val swish = Uri.parse(openedUrl(host))
            assertEquals("paymentrequest", swish.host)
            returnToApp(host, Uri.parse(swish.getQueryParameter("callbackurl")))
            wait(host, 2500)

            assertEquals(4, host.server.unitsLeft(101))
            leaveConfirmation(host)
        }
    }

    /** MobilePay is opened for a result; its OK continues the payment. */
    @Test
    fun job21_payWithMobilePay() {
        AppHost(paymentData()).use { host ->
            host.server.paymentsSucceed = true
            install(host, "fi.danskebank.mobilepay")
            val checkout = checkout(host, 101)
            choose(host, checkout, "MobilePay")
            click(host, checkout, R.id.mobilePayButton)
            host.settle()
            assertTrue(openedUrl(host).startsWith("mobilepay://"))
            activityResult(host, 1552, Activity.RESULT_OK, null)
            wait(host, 2500)

            assertEquals(4, host.server.unitsLeft(101))
            leaveConfirmation(host)
        }
    }

    /** iDEAL with a chosen bank on the hosted payment page; the page's return link completes the order. */
    @Test
    fun job22_payOnHostedPageWithIssuer() {
        AppHost(paymentData()).use { host ->
            host.server.paymentsSucceed = true
            val checkout = checkout(host, 101)
            choose(host, checkout, "iDEAL")
            pick(latestDialog(), 0) // the bank
            assertTrue(text(checkout, R.id.paymentText).endsWith("/ Example Bank"))
            click(host, checkout, R.id.confirmOrderContinueButton)
            host.settle()
            val page = openedUrl(host)
            assertTrue(page, page.contains("orderMultipleHPPRedirect") && page.contains("issuerId=1121"))
            returnToApp(host, browse(page))
            wait(host, 2500)

            assertEquals(4, host.server.unitsLeft(101))
            leaveConfirmation(host)
        }
    }

    /** A bank redirect (Adyen Checkout): the bank's page sends the result back as a link, which continues the payment. */
    @Test
    fun job22_payByBankRedirect() {
        AppHost(paymentData()).use { host ->
            host.server.paymentsSucceed = true
            val checkout = checkout(host, 101)
            choose(host, checkout, "Online bank")
            click(host, checkout, R.id.confirmOrderContinueButton)
            host.settle()
            val link = browse(openedUrl(host))
            assertEquals("Authorised", link.getQueryParameter("resultCode"))
            returnToApp(host, link)
            wait(host, 2500)

            assertEquals(4, host.server.unitsLeft(101))
            leaveConfirmation(host)
        }
    }

    /** Left the hosted page unpaid: back in the app the warning offers to cancel, which frees the reservation. */
    @Test
    fun job23_cancelReservedOrder() {
        AppHost(paymentData()).use { host ->
            val checkout = checkout(host, 101)
            choose(host, checkout, "PayPal")
            click(host, checkout, R.id.confirmOrderContinueButton)
            host.settle()
            browse(openedUrl(host), hops = 1) // the hosted page opens, the user leaves it
            assertEquals(4, host.server.unitsLeft(101))
            returnToApp(host, null)

            val warning = StringResources.getStringByKey("offer.reservedOrderWarning.completeOrCancel")
            assertTrue(host.screen().dialogs.toString(), host.screen().dialogs.any { warning in it })
            latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick() // cancel the order
            host.settle()
            assertEquals(5, host.server.unitsLeft(101))
        }
    }

    /** The confirmation tells where to pick up; the mute switch mutes today's offers; the receipt opens the order. */
    @Test
    fun job24_orderConfirmation() {
        AppHost().use { host ->
            val checkout = checkout(host, 302)
            choose(host, checkout, "Credits")
            swipeToPay(host, checkout)
            val confirmation = host.screen().shown(OrderConfirmationFragment::class.java).single()
            assertTrue(text(confirmation, R.id.confirmedInstructionsText).contains("Green Fern Kitchen"))
            val mute = confirmation.requireView().findViewById<CompoundButton>(R.id.muteNotificationsSwitch)
            assertTrue(mute.isChecked)

            host.tap(mute)
            assertEquals("", notificationSettings(host).get("muteTimeLeftText").asString)
            host.tap(mute)
            assertTrue(notificationSettings(host).get("muteTimeLeftText").asString.isNotEmpty())

            click(host, confirmation, R.id.receiptButton)
            wait(host, 500)
            assertEquals(1, host.screen().shown(OrderDetailsFragment::class.java).size)
        }
    }

    // ------------------------------------------------------------------ guards the payments rest on

    /** The card is refused: the user hears so, the units are free again and no order exists. */
    @Test
    fun unpaidAnswerReleasesTheUnits() {
        AppHost().use { host ->
            val checkout = checkout(host, 101)
            choose(host, checkout, "Card")
            swipeToPay(host, checkout)

            assertTrue(host.screen().dialogs.toString(), host.screen().dialogs.any { "Payment was refused." in it })
            assertEquals(5, host.server.unitsLeft(101))
            assertEquals(0, host.screen().shown(OrderConfirmationFragment::class.java).size)
        }
    }

    /** A sold-out offer can't be ordered: the offer screen says so in place of its order button. */
    @Test
    fun soldOutOfferIsNotOrdered() {
        AppHost().use { host ->
            val offer = openOffer(host, 301)

            assertEquals(StringResources.getString(R.string.fragment_offer_sold_out), text(offer, R.id.expiredText))
            assertFalse(offer.requireView().findViewById<View>(R.id.orderButton).isShown)
        }
    }

    /** While the hosted page still waits, paying again is refused by the app. */
    @Test
    fun paymentAlreadyOngoing() {
        AppHost(paymentData()).use { host ->
            val checkout = checkout(host, 101)
            choose(host, checkout, "PayPal")
            click(host, checkout, R.id.confirmOrderContinueButton)
            host.settle()
            openedUrl(host)
            click(host, checkout, R.id.confirmOrderContinueButton)
            host.settle()

            assertTrue(host.screen().dialogs.toString(), host.screen().dialogs.any { "Payment already ongoing" in it })
            assertEquals(null, shadowOf(host.current).nextStartedActivity)
        }
    }

    /** Nothing chosen: the pay controls stay hidden; the slider, should it still move to pay, only tells the user to choose. */
    @Test
    fun noPaymentMethod() {
        AppHost().use { host ->
            val checkout = checkout(host, 101)
            assertEquals(View.GONE, checkout.requireView().findViewById<View>(R.id.confirmOrderViewpager).visibility)
            swipeToPay(host, checkout)

            assertTrue(host.screen().dialogs.toString(), host.screen().dialogs.any { "No payment method selected" in it })
            assertEquals(5, host.server.unitsLeft(101))
        }
    }

    // ------------------------------------------------------------------ steps a user takes

    /** Opens the offer, picks [portions] and orders; the pickup-time warning is confirmed. */
    private fun checkout(host: AppHost, offerId: Int, portions: Int = 1, googlePayReady: Boolean = false): ConfirmOrderFragment {
        val offer = openOffer(host, offerId)
        if (googlePayReady) AppPrefs.googlePayAvailable = true // a phone with a card in Google Pay
        repeat(portions - 1) { click(host, offer, R.id.amountPlusButton) }
        click(host, offer, R.id.orderButton)
        host.settle()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick() // "pick up later" warning
        host.settle()
        return host.screen().shown(ConfirmOrderFragment::class.java).single() as ConfirmOrderFragment
    }

    /** Opens the payment method list and picks the method named [name]. */
    private fun choose(host: AppHost, checkout: ConfirmOrderFragment, name: String) {
        click(host, checkout, R.id.paymentLayout)
        val dialog = latestDialog()
        val list: ListView = dialog.listView
        pick(dialog, (0 until list.adapter.count).first { (list.adapter.getItem(it) as PaymentMethod).name == name })
    }

    private fun pick(dialog: AlertDialog, position: Int) {
        val list: ListView = dialog.listView
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The confirmation is shown; its "go back" button returns to the main screen. */
    private fun leaveConfirmation(host: AppHost) {
        val confirmation = host.screen().shown(OrderConfirmationFragment::class.java).single()
        click(host, confirmation, R.id.backButton)
        host.settle()
        val screen = host.screen()
        assertEquals(screen.toString(), listOf(MainFragment::class.java), screen.fragments.filter { it.first == 0 }.map { it.second.javaClass })
        val tryAgain = StringResources.getString(R.string.error_message_try_again)
        assertTrue(screen.toString(), screen.dialogs.none { tryAgain in it })
    }

    /** The address of the page or app the app just opened (a browser, Swish, MobilePay). */
    private fun openedUrl(host: AppHost): String =
        requireNotNull(shadowOf(host.current).nextStartedActivity?.dataString) { "nothing was opened" }

    /**
     * Plays the browser: opens [url] and follows the pages' redirects (at most [hops]) until one leads back
     * into the app; returns that link.
     */
    private fun browse(url: String, hops: Int = 5): Uri {
        var next = Uri.parse(url)
        repeat(hops) {
            if (next.scheme != "http") return next
            val address = URI(next.scheme, next.encodedAuthority, next.path, next.query, null).toASCIIString()
            val (page, text) = http("GET", address)
            next = Uri.parse(page.getHeaderField("Location") ?: error("no redirect from $address: ${page.responseCode} $text"))
        }
        return next
    }

    /**
     * The user comes back to the running app, by [link] (a provider's return link, which Android hands to the activity
     * whose filter takes it) or by its icon.
     */
    private fun returnToApp(host: AppHost, link: Uri?) {
        if (link != null) {
            host.follow(Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(host.app.packageName))
            return
        }
        val activity = host.current!!
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnResume(activity)
        host.settle()
    }

    /** Another app (Google Pay, MobilePay) answers the request the main screen made. */
    private fun activityResult(host: AppHost, requestCode: Int, resultCode: Int, data: Intent?) {
        val method = Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
        method.isAccessible = true
        method.invoke(host.current, requestCode, resultCode, data)
        host.settle()
    }

    /** The phone has the app [packageName] installed. */
    private fun install(host: AppHost, packageName: String) {
        shadowOf(host.app.packageManager).installPackage(PackageInfo().also {
            it.packageName = packageName
            it.applicationInfo = ApplicationInfo().also { a -> a.packageName = packageName }
        })
    }

    /**
     * The sample data with the other payment methods the server can offer (Swish, MobilePay, the hosted page with
     * and without a bank to choose, a bank redirect through Adyen Checkout) and a provider whose offers can be translated.
     */
    private fun paymentData(): File {
        val data = JsonParser.parseString(AppHost.sampleData().readText()).asJsonObject
        val methods = data.getAsJsonArray("paymentMethods")
        fun method(type: String, brand: String?, name: String) = JsonObject().also {
            it.addProperty("type", type); it.addProperty("brandCode", brand); it.addProperty("name", name); it.addProperty("fee", 0)
            methods.add(it)
        }
        method("nativeSwish", null, "Swish")
        method("mobilePay2", null, "MobilePay")
        method("HPP", "paypal", "PayPal")
        method("HPP", "ideal", "iDEAL").add("issuers", JsonParser.parseString("""[{"issuerId":"1121","name":"Example Bank"}]"""))
        method("ebanking_FI", null, "Online bank").addProperty("paymentServiceProvider", "adyenCheckout")
        data.getAsJsonArray("providers")[1].asJsonObject.addProperty("languageForTranslation", "sv")
        data.add("translations", JsonParser.parseString("""{"en":{"Bread bag":"Bag of bread","A bag of today's bread.":"Today's bread."}}"""))
        return File.createTempFile("checkout-data", ".json").also { it.deleteOnExit(); it.writeText(data.toString()) }
    }

    private fun notificationSettings(host: AppHost): JsonObject =
        JsonParser.parseString(http("GET", "http://127.0.0.1:${host.port}/app/notificationSettings?userToken=${AppPrefs.getToken()}").second).asJsonObject

    /** Swipes the slider to its first page, which pays, and waits out the purchase animation. */
    private fun swipeToPay(host: AppHost, checkout: ConfirmOrderFragment) {
        checkout.requireView().findViewById<ViewPager>(R.id.confirmOrderViewpager).currentItem = 0
        host.settle()
        wait(host, 2500)
    }

    private fun text(fragment: Fragment, id: Int): String =
        fragment.requireView().findViewById<android.widget.TextView>(id).text.toString()

    /** The user's credit balance as the server keeps it. */
    private fun credits(host: AppHost): Int {
        val answer = http("GET", "http://127.0.0.1:${host.port}/app/credits?userToken=${AppPrefs.getToken()}").second
        return Regex("\"balance\":(\\d+)").find(answer)!!.groupValues[1].toInt()
    }

    /** A user who signed in on an earlier run opens a shared link to the offer. */
    private fun openOffer(host: AppHost, offerId: Int): OfferDetailFragment {
        host.launch() // the first run shows the intro
        AppPrefs.setToken(login(host))
        host.launch() // an earlier run on the main screen keeps env and profile
        host.launch(Intent(host.app, SplashActivity::class.java).setData(Uri.parse("resq://offer/$offerId")))
        return host.screen().shown(OfferDetailFragment::class.java).single() as OfferDetailFragment
    }

    private fun login(host: AppHost): String {
        val answer = http("POST", "http://127.0.0.1:${host.port}/app/login", """{"email":"tester@example.com","password":"secret123"}""")
        return Regex("\"userToken\":\"([^\"]+)\"").find(answer.second)!!.groupValues[1]
    }

    private fun click(host: AppHost, fragment: Fragment, id: Int) = host.tap(fragment.requireView().findViewById(id))

    /** Runs the main looper's clock forward [millis] and lets the work that follows finish. */
    private fun wait(host: AppHost, millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        host.settle()
    }

    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun latestDialogOfAnyKind(): Dialog = ShadowDialog.getLatestDialog()

    private fun http(method: String, url: String, body: String? = null): Pair<HttpURLConnection, String> {
        val c = URL(url).openConnection() as HttpURLConnection
        c.instanceFollowRedirects = false
        c.requestMethod = method
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream)?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
        return c to text
    }
}
