/*
 * Stand-in for the app's backend server (the /app/... endpoints of api/ApiService.kt) and for the
 * JSON tree that the Firebase Realtime Database stand-in reads (GET /db/<path>.json).
 *
 * A plain HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 only. Its state lives
 * in memory: the data file (see stubs/server/sample-data.json) seeds env, countries, tags,
 * providers with offers, codes, credit options and test accounts, and the requests change it.
 * No payment processor and no Facebook/Google sign-in exist here: payments answer "refused"
 * unless a test sets paymentsSucceed = true on this object (an order paid by card, Swish, MobilePay,
 * the hosted page or a bank redirect first stays pending, its units reserved, until the app continues
 * it after the provider's step; the provider's pages are /app/hostedPaymentPage/<paymentId>, which
 * send the browser back to the app with the answer), and social tokens are known only when
 * the data file lists them. Errors come back as plain text with an HTTP error code, which is what
 * Backend.getErrorMessage hands to the user.
 *
 * Run: java -cp <classes>:<gson.jar>:<kotlin-stdlib.jar> server.StandInServer <port> <data.json>
 * In-process: val server = StandInServer(File(...)); val port = server.start(0); ... server.stop()
 */
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class StandInServer(private val data: JsonObject) {

    constructor(dataFile: File) : this(JsonParser.parseString(dataFile.readText()).asJsonObject)

    /** An error answered as plain text with this HTTP status. */
    class ApiError(val status: Int, message: String) : Exception(message)

    /** A mail the server "sent" (password reset link, gift code); tests read them here. */
    data class Mail(val to: String, val subject: String, val body: String)

    private class Offer(
        val id: Int, val providerId: Int, val name: String, val description: String?,
        val price: Int, val originalPrice: Int?, var unitsLeft: Int,
        val orderStart: Instant?, val orderEnd: Instant?, val fetchStart: Instant?, val fetchEnd: Instant?,
        val imageUrl: String?, val tags: List<String>
    )

    private class Provider(
        val id: Int, val src: JsonObject, val name: String, val latitude: Double, val longitude: Double,
        val country: String, val offers: MutableList<Offer>, var good: Int, var okay: Int, var bad: Int,
        val quotes: MutableList<String>, var orderCount: Int
    )

    private class Tx(val currency: String, val deposit: Int, val spend: Int, val time: Instant, val orderId: Int?, val message: String?)

    private class User(val id: Int, var email: String?, var passwordHash: String?) {
        var firstName: String? = null; var lastName: String? = null; var phoneNumber: String? = null
        var country: String? = null; var language: String? = null
        var facebookId: String? = null; var googleId: String? = null
        var acceptedTerms: Int? = null
        val createdAt: Instant = Instant.now()
        var enableNotifications = true; var automuteAfterPurchase = true; var walkBy = false
        var backgroundLocation = false; var notifyFromFavourites = false; var maxNotificationDistance = 5
        var muteUntil: Instant? = null; var frequency: String? = null
        var tags: MutableList<String> = ArrayList()
        val favourites = LinkedHashSet<Int>(); val blocked = LinkedHashSet<Int>()
        val credits = LinkedHashMap<String, Int>(); val transactions = ArrayList<Tx>()
        val codes = ArrayList<String>(); var discount: JsonObject? = null; var card: JsonObject? = null
        val subscribed = HashSet<String>(); val deviceTokens = LinkedHashMap<String, String?>()
        var latitude: Double? = null; var longitude: Double? = null
        val dismissedReviews = HashSet<Int>(); var invitationCode: String? = null
    }

    private class Item(val id: Int, val offer: Offer, val quantity: Int, val unitPrice: Int)

    private class Order(
        val id: Int, val userId: Int, val providerId: Int, val items: List<Item>, val price: Int,
        val currency: String, val time: Instant, val transactions: JsonArray
    ) {
        var fetched = false; var fetchedAt: Instant? = null; var review: JsonObject? = null
    }

    private class Reservation(val id: Int, val userId: Int, val items: List<Pair<Offer, Int>>, val expiresAt: Instant)

    /** An order payment waiting for a step outside the app (3-D Secure, Swish, MobilePay, a hosted page). */
    private class PendingOrder(val items: List<Pair<Offer, Int>>, val method: String, val options: JsonObject?, val reservation: Reservation)

    /** A GET answered by sending the browser on to [location]. */
    private class Redirect(val location: String)

    private class Code(
        val code: String, val type: String, val credits: Int, val currency: String?, val percentage: Int,
        val useLimit: Int, var uses: Int, val expires: Instant?, val description: String?
    ) { val usedBy = HashSet<Int>() }

    private class Area(val id: Int, var name: String?, var latitude: Double, var longitude: Double, var radius: Double, var active: Boolean)

    // ---------------------------------------------------------------- state

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val zone: ZoneId = ZoneId.systemDefault()
    private val random = SecureRandom()
    private val lock = Any()
    private val env: JsonObject = data.getAsJsonObject("env") ?: JsonObject()
    private val providers = LinkedHashMap<Int, Provider>()
    private val offers = HashMap<Int, Offer>()
    private val users = LinkedHashMap<Int, User>()
    private val tokens = HashMap<String, Int>()
    private val orders = ArrayList<Order>()
    private val reservations = ArrayList<Reservation>()
    private val payments = HashMap<Int, JsonObject>()
    private val pendingOrders = HashMap<Int, PendingOrder>()
    private val paymentOwners = HashMap<Int, Int>()
    private val codes = LinkedHashMap<String, Code>()
    private val areas = HashMap<Int, MutableList<Area>>()
    private val anonymousDevices = LinkedHashMap<String, String?>()
    private val mails = ArrayList<Mail>()
    private val logs = ArrayList<String>()
    private val interested = ArrayList<JsonObject>()
    private val suggestions = ArrayList<JsonObject>()
    private var nextId = 1000
    private var httpServer: HttpServer? = null

    /** Payments succeed only after a test sets this; by default every payment answers "refused". */
    @Volatile var paymentsSucceed = false

    /** Cards answer with the issuer's 3-D Secure 1 form after a test sets this; by default with the 3DS2 fingerprint step. */
    @Volatile var threeDSecure1 = false

    val sentMails: List<Mail> get() = synchronized(lock) { ArrayList(mails) }
    val logLines: List<String> get() = synchronized(lock) { ArrayList(logs) }
    val interestedUsers: List<JsonObject> get() = synchronized(lock) { ArrayList(interested) }
    val suggestedProviders: List<JsonObject> get() = synchronized(lock) { ArrayList(suggestions) }
    fun unitsLeft(offerId: Int): Int? = synchronized(lock) { expireReservations(); offers[offerId]?.unitsLeft }
    /** The push tokens a user's devices sent (token to type), as /app/sendInfo stored them. */
    fun deviceTokens(email: String): Map<String, String?> = synchronized(lock) { LinkedHashMap(userByEmail(email)?.deviceTokens ?: emptyMap()) }
    /** The last position a user's device sent, if any. */
    fun location(email: String): Pair<Double, Double>? = synchronized(lock) {
        userByEmail(email)?.let { u -> u.latitude?.let { lat -> u.longitude?.let { lat to it } } }
    }

    init {
        data.getAsJsonArray("providers")?.forEach { e ->
            val p = e.asJsonObject
            val id = p.int("id")!!
            val counts = p.getAsJsonObject("reviewCounts")
            val provider = Provider(id, p, p.str("name") ?: "", p.dbl("latitude") ?: 0.0, p.dbl("longitude") ?: 0.0,
                p.str("country") ?: "", ArrayList(), counts?.int("good") ?: 0, counts?.int("okay") ?: 0,
                counts?.int("bad") ?: 0, p.getAsJsonArray("reviewQuotes")?.map { it.asString }?.toMutableList() ?: ArrayList(),
                p.int("orderCount") ?: 0)
            p.getAsJsonArray("offers")?.forEach { oe ->
                val o = oe.asJsonObject
                val offer = Offer(o.int("id")!!, id, o.str("name") ?: "", o.str("description"), o.int("price") ?: 0,
                    o.int("originalPrice"), o.int("units") ?: o.int("unitsLeft") ?: 0,
                    time(o.str("orderStart")), time(o.str("orderEnd")), time(o.str("fetchStart")), time(o.str("fetchEnd")),
                    o.str("imageUrl"), o.getAsJsonArray("tags")?.map { it.asString } ?: emptyList())
                provider.offers.add(offer)
                offers[offer.id] = offer
                nextId = max(nextId, offer.id + 1)
            }
            providers[id] = provider
            nextId = max(nextId, id + 1)
        }
        data.getAsJsonArray("codes")?.forEach { addCode(it.asJsonObject) }
        data.getAsJsonArray("users")?.forEach { e ->
            val u = e.asJsonObject
            val user = newUser(u.str("email"), u.str("password"))
            user.firstName = u.str("firstName"); user.lastName = u.str("lastName")
            user.phoneNumber = u.str("phoneNumber"); user.country = u.str("country"); user.language = u.str("language")
            user.acceptedTerms = u.int("acceptedTermsOfUseVersion")
            u.getAsJsonObject("credits")?.entrySet()?.forEach { (cur, v) ->
                user.credits[cur] = v.asInt
                user.transactions.add(Tx(cur, v.asInt, 0, Instant.now(), null, "Opening balance"))
            }
            u.getAsJsonArray("favouriteProviders")?.forEach { user.favourites.add(it.asInt) }
            u.str("token")?.let { tokens[it] = user.id }
            u.getAsJsonArray("codes")?.forEach { user.codes.add(it.asString.uppercase()) }
            // Earlier credit movements: currency, deposit, spend, time, message.
            u.getAsJsonArray("transactions")?.forEach { t ->
                val tx = t.asJsonObject
                user.transactions.add(Tx(tx.str("currency") ?: user.credits.keys.first(), tx.int("deposit") ?: 0,
                    tx.int("spend") ?: 0, time(tx.str("time")) ?: Instant.now(), null, tx.str("message")))
            }
        }
        // Orders placed earlier: the user's e-mail, the items ({offerId, quantity}), the order time and the payment
        // type; one paid with credits also stands in the user's credit history (the balance is already the data's).
        data.getAsJsonArray("orders")?.forEach { e ->
            val o = e.asJsonObject
            val user = userByEmail(o.str("user"))!!
            val items = o.getAsJsonArray("items").map { it.asJsonObject.let { i -> offers[i.int("offerId")]!! to (i.int("quantity") ?: 1) } }
            val provider = providers[items.first().first.providerId]!!
            val total = items.sumOf { it.first.price * it.second }
            val method = o.str("paymentMethod") ?: "paymentCard"
            val time = time(o.str("time")) ?: Instant.now()
            val order = Order(nextId++, user.id, provider.id, items.map { Item(nextId++, it.first, it.second, it.first.price) },
                total, currencyOf(provider), time, JsonArray().apply {
                    add(obj("type" to method, "name" to methodName(method), "spend" to total, "deposit" to 0))
                })
            orders.add(order)
            if (method == "credits") user.transactions.add(Tx(order.currency, 0, total, time, order.id, "Order ${order.id}"))
        }
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts listening on 127.0.0.1:[port] (0 picks a free port) and returns the bound port. */
    @JvmOverloads
    fun start(port: Int = 0): Int {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> handle(exchange) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
        server.start()
        httpServer = server
        return server.address.port
    }

    fun stop() {
        httpServer?.let { server ->
            server.stop(0)
            (server.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        }
        httpServer = null
    }

    companion object {
        private val ISO: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

        @JvmStatic
        fun fromJson(json: String) = StandInServer(JsonParser.parseString(json).asJsonObject)

        @JvmStatic
        fun main(args: Array<String>) {
            if (args.size < 2) {
                System.err.println("usage: server.StandInServer <port> <data.json>")
                return
            }
            val server = StandInServer(File(args[1]))
            val port = server.start(args[0].toInt())
            println("Stand-in server on http://127.0.0.1:$port/")
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            Thread.currentThread().join()
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private class Req(val method: String, val path: String, val query: Map<String, String>, val body: JsonObject) {
        fun token(): String? = query["userToken"] ?: body.str("userToken")
    }

    private fun handle(exchange: HttpExchange) {
        var status = 200
        var text: String
        var type = "application/json; charset=utf-8"
        try {
            // A base address written with a trailing slash before "/app/..." gives "//app/...", which is still this path.
            val uri = java.net.URI(exchange.requestURI.toString().replace(Regex("^/+"), "/"))
            val query = HashMap<String, String>()
            uri.rawQuery?.split("&")?.filter { it.isNotEmpty() }?.forEach {
                val i = it.indexOf('=')
                val k = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
                query[k] = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
            }
            val raw = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (raw.isBlank()) JsonObject() else JsonParser.parseString(raw).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
            val req = Req(exchange.requestMethod.uppercase(), uri.path, query, body)
            val result = synchronized(lock) {
                base = "http://" + exchange.requestHeaders.getFirst("Host")
                expireReservations()
                route(req)
            }
            if (result is Redirect) { status = 302; exchange.responseHeaders.add("Location", result.location) }
            text = if (result is String) result else if (result is Redirect) "" else gson.toJson(result)
        } catch (e: ApiError) {
            status = e.status; text = e.message ?: ""; type = "text/plain; charset=utf-8"
        } catch (e: Exception) {
            status = 400; text = "Bad request: ${e.message}"; type = "text/plain; charset=utf-8"
        }
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    private fun route(r: Req): Any {
        val seg = r.path.trim('/').split('/')
        // Every method and query under /db only reads here: the method is never checked, and only
        // the path reaches database(). Firebase's REST API writes on PUT, PATCH and POST, deletes
        // on DELETE, and applies query parameters such as orderBy, limitToFirst, shallow and auth.
        // This stub does none of that and always answers with the whole node at the path.
        if (seg.firstOrNull() == "db") return database(r.path.removePrefix("/db").removeSuffix(".json"))
        if (seg.firstOrNull() != "app" || seg.size < 2) throw ApiError(404, "Not found: ${r.path}")
        val name = seg[1]
        val arg = seg.getOrNull(2)
        val get = r.method == "GET"
        return when {
            get && name == "env" -> envJson(userOrNull(r))
            get && name == "currentTime" -> obj("currentTime" to iso(Instant.now()))
            get && name == "tags" -> obj("tags" to (data.getAsJsonArray("tags") ?: JsonArray()))
            get && name == "profile" -> obj("profile" to profileJson(user(r)))
            get && name == "languageChecksums" -> languageChecksums()
            get && name == "lang.json" -> langJson(r.query["lang"])
            get && name == "activeProviders" -> activeProviders()
            get && name == "searchTags" -> searchTags(r)
            get && name == "offeringStatistics" -> offeringStats(r)
            get && name == "orderingInfo" -> orderingInfo(user(r), parseItems(r.query["items"]))
            get && name == "orderingInfoCredits" -> creditsOrderingInfo(user(r), r)
            get && name == "creditCurrencyOptions" -> creditCurrencyOptions(user(r))
            get && name == "credits" -> obj("credits" to creditsJson(user(r), r.query["limitTransactions"]?.toIntOrNull()))
            get && name == "codes" -> user(r).let { u -> obj("codes" to JsonArray().apply { u.codes.mapNotNull { codes[it] }.forEach { add(codeJson(it)) } }) }
            get && name == "invitationCode" -> obj("invitationCode" to invitationCode(user(r)))
            get && name == "areas" -> obj("areas" to JsonArray().apply { areas[user(r).id]?.forEach { add(areaJson(it)) } })
            get && name == "notificationSettings" -> notificationSettings(user(r))
            get && name == "subscriptionGroups" -> subscriptionGroups(userOrNull(r))
            get && name == "statisticsData" -> statistics(user(r))
            get && name == "intercomDigest" -> intercomDigest(user(r), r.query["data"])
            get && name == "iterableJWT" -> obj("jwt" to iterableJwt(user(r)))
            get && name == "log" -> { logs.add(r.query["input"] ?: ""); message("Logged") }
            get && name == "orders" -> ordersJson(user(r), r.query["limit"]?.toIntOrNull())
            get && name == "order" -> obj("order" to orderJson(findOrder(user(r), pathInt(arg))))
            get && name == "offer" -> offerJson(offers[pathInt(arg)] ?: throw ApiError(404, "Offer not found"))
            get && name == "provider" -> providerJson(providers[pathInt(arg)] ?: throw ApiError(404, "Provider not found"), userOrNull(r))
            get && name == "translation" -> translate(arg, r.query["text"])
            get && name == "orderMultipleHPPRedirect" -> hppRedirect(user(r), r)
            get && name == "formRedirect" -> Redirect(r.query["url"] ?: throw ApiError(400, "Issuer address missing."))
            get && name == "hostedPaymentPage" -> hostedPaymentPage(pathInt(arg))
            get -> throw ApiError(404, "Not found: ${r.path}")
            name == "registerNewUser" -> register(r.body)
            name == "login" -> login(r.body)
            name == "loginWithGoogle" -> loginWithGoogle(r.body)
            name == "signUpWithFacebook" -> signUpWithFacebook(r.body)
            name == "sendPasswordChangeLinkToEmail" -> sendPasswordLink(r.body)
            name == "changePassword" -> changePassword(user(r), r.body)
            name == "editUser" -> editUser(user(r), r.body)
            name == "deleteUser" -> deleteUser(user(r), r.body)
            name == "sendInfo" -> sendInfo(userOrNull(r), r.body)
            name == "deleteDeviceToken" -> deleteDeviceToken(r.body)
            name == "acceptTermsOfUse" -> { user(r).acceptedTerms = pathInt(arg); message("Terms of use accepted") }
            name == "addFavouriteProvider" -> { user(r).favourites.add(provider(arg).id); message("Added to favourites") }
            name == "removeFavouriteProvider" -> { user(r).favourites.remove(provider(arg).id); message("Removed from favourites") }
            name == "blockProvider" -> { user(r).blocked.add(provider(arg).id); message("Provider hidden") }
            name == "unblockProvider" -> { user(r).blocked.remove(provider(arg).id); message("Provider shown") }
            name == "addInterestedUser" -> addInterestedUser(r.body)
            name == "suggestProvider" -> suggestProvider(r.body)
            name == "startPayment" -> startPayment(user(r), r.body)
            name == "continuePayment" -> continuePayment(user(r), r.body)
            name == "HPPCallback" -> hppCallback(user(r), r.body)
            name == "cancelReservedOrder" -> cancelReservation(user(r), pathInt(arg))
            name == "setFetched" -> setFetched(user(r), pathInt(arg), r.body)
            name == "reviewOrder" -> reviewOrder(user(r), pathInt(arg), r.body)
            name == "dismissOrderReview" -> user(r).let { u -> dismissReview(u, findOrder(u, r.body.int("orderId") ?: pathInt(arg))) }
            name == "enterCode" -> enterCode(user(r), r.body)
            name == "removeCode" -> removeCode(user(r), r.body)
            name == "addArea" -> addArea(user(r), r.body)
            name == "editArea" -> editArea(user(r), pathInt(arg), r.body)
            name == "removeArea" -> removeArea(user(r), pathInt(arg))
            name == "notificationSettings" -> setNotificationSettings(user(r), r.body)
            name == "subscriptionGroup" -> setSubscriptionGroup(user(r), arg, r.body)
            name == "removeCreditCard" -> { user(r).card = null; message("Card removed") }
            else -> throw ApiError(404, "Not found: ${r.path}")
        }
    }

    // ---------------------------------------------------------------- users and sign-in

    private fun userOrNull(r: Req): User? = r.token()?.let { tokens[it] }?.let { users[it] }

    private fun user(r: Req): User {
        val token = r.token() ?: throw ApiError(401, "You need to log in first.")
        return tokens[token]?.let { users[it] } ?: throw ApiError(401, "Your session has expired. Please log in again.")
    }

    private fun newUser(email: String?, password: String?): User {
        val user = User(nextId++, email?.trim()?.lowercase(), password?.let { hash(it) })
        user.country = firstCountryShortId()
        data.getAsJsonArray("subscriptionGroups")?.forEach { g ->
            if (g.asJsonObject.bool("subscribedByDefault") == true) user.subscribed.add(g.asJsonObject.str("id")!!)
        }
        users[user.id] = user
        return user
    }

    private fun issueToken(user: User): String {
        val bytes = ByteArray(24).also { random.nextBytes(it) }
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        tokens[token] = user.id
        return token
    }

    private fun hash(password: String, salt: ByteArray = ByteArray(16).also { random.nextBytes(it) }): String {
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10000, 256)).encoded
        val enc = Base64.getEncoder()
        return enc.encodeToString(salt) + ":" + enc.encodeToString(key)
    }

    private fun passwordMatches(user: User, password: String?): Boolean {
        val stored = user.passwordHash ?: return false
        if (password == null) return false
        val salt = Base64.getDecoder().decode(stored.substringBefore(':'))
        return MessageDigest.isEqual(hash(password, salt).toByteArray(), stored.toByteArray())
    }

    private fun userByEmail(email: String?): User? =
        email?.trim()?.lowercase()?.let { e -> users.values.firstOrNull { it.email == e } }

    private fun checkEmail(email: String?): String {
        val e = email?.trim()?.lowercase() ?: throw ApiError(400, "Please enter your e-mail address.")
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(e)) throw ApiError(400, "Please enter a valid e-mail address.")
        return e
    }

    private fun checkPassword(password: String?): String {
        if (password == null || password.length < 6) throw ApiError(400, "The password must be at least 6 characters long.")
        return password
    }

    private fun register(body: JsonObject): Any {
        val email = checkEmail(body.str("email"))
        val password = checkPassword(body.str("password"))
        if (userByEmail(email) != null) throw ApiError(409, "An account with this e-mail address already exists.")
        val user = newUser(email, password)
        user.language = body.str("resqLang")
        user.acceptedTerms = env.int("TERMS_OF_USE_VERSION")
        return obj("message" to "Welcome!", "userToken" to issueToken(user))
    }

    private fun login(body: JsonObject): Any {
        val user = userByEmail(body.str("email"))
        if (user == null || !passwordMatches(user, body.str("password"))) throw ApiError(401, "Wrong e-mail address or password.")
        body.str("resqLang")?.let { user.language = it }
        return obj("userToken" to issueToken(user))
    }

    private fun loginWithGoogle(body: JsonObject): Any {
        val token = body.str("token") ?: throw ApiError(400, "Google sign-in token missing.")
        val account = data.getAsJsonObject("googleTokens")?.getAsJsonObject(token)
            ?: throw ApiError(401, "Google sign-in could not be verified.")
        val googleId = account.str("id")!!
        var newUser = false
        val user = users.values.firstOrNull { it.googleId == googleId }
            ?: userByEmail(account.str("email"))?.also { it.googleId = googleId }
            ?: newUser(account.str("email"), null).also { it.googleId = googleId; it.firstName = account.str("firstName"); newUser = true }
        val termsVersion = env.int("TERMS_OF_USE_VERSION") ?: 0
        return obj("userToken" to issueToken(user), "newUser" to newUser,
            "needsToAcceptTermsOfUse" to ((user.acceptedTerms ?: 0) < termsVersion))
    }

    private fun signUpWithFacebook(body: JsonObject): Any {
        val token = body.str("facebookAccessToken") ?: throw ApiError(400, "Facebook access token missing.")
        val account = data.getAsJsonObject("facebookTokens")?.getAsJsonObject(token)
            ?: throw ApiError(401, "Facebook login could not be verified.")
        val facebookId = account.str("id")!!
        users.values.firstOrNull { it.facebookId == facebookId }?.let { user ->
            body.int("acceptedTermsOfUseVersion")?.let { user.acceptedTerms = it }
            return obj("userToken" to issueToken(user), "message" to null, "userId" to user.id, "newUser" to false)
        }
        val email = (account.str("email") ?: body.str("email"))
            ?: throw ApiError(418, "Facebook did not share your e-mail address. Please enter it.")
        val existing = userByEmail(checkEmail(email))
        // 451: a new account is made only once the terms of use are accepted (the app then shows them).
        if (existing == null && body.int("acceptedTermsOfUseVersion") == null) throw ApiError(451, "Please accept the terms of use.")
        val user = existing ?: newUser(email, null)
        user.facebookId = facebookId
        if (existing == null) { user.firstName = account.str("firstName"); user.lastName = account.str("lastName") }
        body.int("acceptedTermsOfUseVersion")?.let { user.acceptedTerms = it }
        return obj("userToken" to issueToken(user), "message" to null, "userId" to user.id, "newUser" to (existing == null))
    }

    private fun sendPasswordLink(body: JsonObject): Any {
        val user = userByEmail(checkEmail(body.str("email"))) ?: throw ApiError(404, "No account uses this e-mail address.")
        val link = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        mails.add(Mail(user.email!!, "Change your password", "Open https://example.com/password/$link to choose a new password."))
        return message("We sent a link to ${user.email}.")
    }

    private fun changePassword(user: User, body: JsonObject): Any {
        if (user.passwordHash != null && !passwordMatches(user, body.str("oldPassword"))) throw ApiError(403, "The current password is wrong.")
        user.passwordHash = hash(checkPassword(body.str("newPassword")))
        tokens.values.removeIf { it == user.id }
        return obj("message" to "Password changed", "userToken" to issueToken(user))
    }

    private fun editUser(user: User, body: JsonObject): Any {
        if (body.has("email")) {
            val email = checkEmail(body.str("email"))
            if (email != user.email && userByEmail(email) != null) throw ApiError(409, "An account with this e-mail address already exists.")
            user.email = email
        }
        if (body.has("firstName")) user.firstName = body.str("firstName")
        if (body.has("lastName")) user.lastName = body.str("lastName")
        if (body.has("phoneNumber")) user.phoneNumber = body.str("phoneNumber")
        if (body.has("country")) user.country = body.str("country")
        if (body.has("language")) user.language = body.str("language")
        return obj("message" to "Saved", "userToken" to null)
    }

    private fun deleteUser(user: User, body: JsonObject): Any {
        if (body.int("userId") != user.id) throw ApiError(403, "You can only delete your own account.")
        users.remove(user.id)
        tokens.values.removeIf { it == user.id }
        reservations.filter { it.userId == user.id }.forEach { release(it) }
        areas.remove(user.id)
        return message("Account deleted")
    }

    private fun sendInfo(user: User?, body: JsonObject): Any {
        val token = body.str("deviceToken")
        if (user != null) {
            body.dbl("latitude")?.let { user.latitude = it }
            body.dbl("longitude")?.let { user.longitude = it }
            if (body.has("background") && body.bool("background") == true) user.backgroundLocation = true
            if (token != null) user.deviceTokens[token] = body.str("deviceTokenType")
        } else if (token != null) {
            anonymousDevices[token] = body.str("deviceTokenType")
        }
        return message("OK")
    }

    private fun deleteDeviceToken(body: JsonObject): Any {
        val token = body.str("deviceToken") ?: throw ApiError(400, "Device token missing.")
        val anonymous = anonymousDevices.remove(token) != null
        val ofUser = users.values.any { it.deviceTokens.remove(token) != null }
        if (!anonymous && !ofUser) throw ApiError(404, "Unknown device token.")
        return message("Device token removed")
    }

    private fun envJson(user: User?): JsonObject {
        val json = env.deepCopy()
        json.add("user", user?.let { obj("id" to it.id.toString(), "email" to it.email, "timestamp" to iso(it.createdAt)) } ?: JsonNull.INSTANCE)
        return json
    }

    private fun profileJson(user: User): JsonObject {
        val now = Instant.now()
        val reviewDays = (env.int("TIME_TO_REVIEW_IN_DAYS") ?: 30).toLong()
        val reviewable = orders.filter { o ->
            o.userId == user.id && o.review == null && o.id !in user.dismissedReviews &&
                (o.fetched || (o.items.first().offer.fetchEnd?.isBefore(now) ?: false)) &&
                o.time.isAfter(now.minus(Duration.ofDays(reviewDays)))
        }
        return obj(
            "id" to user.id,
            "fullName" to listOfNotNull(user.firstName, user.lastName).joinToString(" ").ifEmpty { null },
            "firstName" to user.firstName, "lastName" to user.lastName, "email" to user.email,
            "language" to user.language, "country" to user.country, "phoneNumber" to user.phoneNumber,
            "cardExpireYear" to user.card?.int("cardExpireYear"), "cardExpireMonth" to user.card?.int("cardExpireMonth"),
            "cardLast4Numbers" to user.card?.str("cardLast4Numbers"), "cardFullName" to user.card?.str("cardFullName"),
            "enableNotifications" to flag(user.enableNotifications), "automuteAfterPurchase" to flag(user.automuteAfterPurchase),
            "enableWalkByNotifications" to flag(user.walkBy), "enableBackgroundLocation" to flag(user.backgroundLocation),
            "muteNotificationsUntil" to user.muteUntil?.let { iso(it) },
            "credits" to creditsJson(user, 0),
            "creditCardAdded" to (user.card != null),
            "favouriteProviders" to JsonArray().apply { user.favourites.forEach { add(it) } },
            "blockedProviders" to JsonArray().apply { user.blocked.forEach { add(it) } },
            "requiredTags" to requiredTags(user),
            "reservedOrders" to JsonArray().apply {
                reservations.filter { it.userId == user.id }.forEach { res ->
                    add(obj("id" to res.id, "expiresAt" to iso(res.expiresAt),
                        "offerIds" to JsonArray().apply { res.items.forEach { add(it.first.id) } }))
                }
            },
            "codes" to JsonArray().apply { user.codes.mapNotNull { codes[it] }.forEach { add(codeJson(it)) } },
            "orderCount" to orders.count { it.userId == user.id },
            "discount" to user.discount,
            "features" to (data.getAsJsonObject("features") ?: obj("showWarningForPickupTimeInTheFuture" to true,
                "canUseWalkBy" to false, "showPublicRatings" to true)),
            "acceptedTermsOfUseVersion" to user.acceptedTerms,
            "reviewableOrders" to JsonArray().apply {
                reviewable.forEach { o ->
                    val p = providers[o.providerId]
                    add(obj("orderId" to o.id, "offerName" to o.items.first().offer.name,
                        "orderItems" to itemsJson(o), "providerName" to p?.name, "providerAddress" to p?.src?.str("address"),
                        "quantity" to o.items.sumOf { it.quantity }, "orderTime" to iso(o.time),
                        "fetchedAt" to o.fetchedAt?.let { iso(it) }))
                }
            },
            "availableNativePaymentMethods" to (data.getAsJsonArray("availableNativePaymentMethods") ?: JsonArray())
        )
    }

    private fun requiredTags(user: User): JsonArray {
        val implies = data.getAsJsonObject("dietTagImplies")
        return JsonArray().apply {
            user.tags.forEach { tag -> add(implies?.getAsJsonArray(tag)?.deepCopy() ?: JsonArray().apply { add(tag) }) }
        }
    }

    private fun languageChecksums(): JsonObject {
        val result = JsonObject()
        data.getAsJsonObject("strings")?.entrySet()?.forEach { (lang, strings) ->
            val digest = MessageDigest.getInstance("MD5").digest(gson.toJson(strings).toByteArray(Charsets.UTF_8))
            result.addProperty(lang, digest.joinToString("") { "%02x".format(it) })
        }
        return result
    }

    private fun langJson(lang: String?): JsonElement =
        data.getAsJsonObject("strings")?.get(lang ?: "") ?: throw ApiError(404, "Language not supported")

    // ---------------------------------------------------------------- providers, offers, database tree

    private fun provider(arg: String?): Provider = providers[pathInt(arg)] ?: throw ApiError(404, "Provider not found")

    private fun activeProviders(): Any = obj("activeProviders" to JsonArray().apply {
        providers.values.forEach { p ->
            add(obj("id" to p.id, "name" to p.name, "latitude" to p.latitude, "longitude" to p.longitude, "orderCount" to p.orderCount))
        }
    })

    private fun searchTags(r: Req): Any {
        val maxLat = r.query["maxLatitude"]!!.toDouble(); val minLat = r.query["minLatitude"]!!.toDouble()
        val maxLng = r.query["maxLongitude"]!!.toDouble(); val minLng = r.query["minLongitude"]!!.toDouble()
        val found = LinkedHashSet<String>()
        providers.values.filter { it.latitude in minLat..maxLat && it.longitude in minLng..maxLng }.forEach { p ->
            p.offers.filter { it.unitsLeft > 0 }.forEach { found.addAll(it.tags) }
            if (p.src.bool("isBestOf") == true) found.add("bestOfResQ")
        }
        val known = data.getAsJsonArray("tags")?.map { it.asJsonObject.str("id") }?.toSet() ?: emptySet()
        return obj("searchTags" to JsonArray().apply { found.filter { it in known }.forEach { add(it) } })
    }

    /** Offers and portions per hour of day (by pickup start) within radius km of the point. */
    private fun offeringStats(r: Req): Any {
        val lat = r.query["latitude"]!!.toDouble(); val lng = r.query["longitude"]!!.toDouble()
        val radius = r.query["radius"]!!.toDouble()
        val offersPerHour = IntArray(24); val portionsPerHour = IntArray(24)
        providers.values.filter { distanceKm(lat, lng, it.latitude, it.longitude) <= radius }.forEach { p ->
            p.offers.forEach { o ->
                val hour = o.fetchStart?.atZone(zone)?.hour ?: return@forEach
                offersPerHour[hour]++
                portionsPerHour[hour] += o.unitsLeft + orders.filter { ord -> ord.items.any { it.offer === o } }
                    .sumOf { ord -> ord.items.filter { it.offer === o }.sumOf { it.quantity } }
            }
        }
        return obj("offeringStatistics" to JsonArray().apply {
            for (h in 0 until 24) add(obj("offers" to offersPerHour[h], "portions" to portionsPerHour[h]))
        }, "totalOffers" to offersPerHour.sum(), "totalPortions" to portionsPerHour.sum())
    }

    private fun tagJson(id: String): JsonElement =
        data.getAsJsonArray("tags")?.firstOrNull { it.asJsonObject.str("id") == id }?.deepCopy()
            ?: obj("id" to id, "type" to "foodType", "iconUrl" to "", "name" to id)

    private fun offerJson(o: Offer): JsonObject {
        val now = Instant.now()
        val open = (o.orderStart?.isBefore(now) ?: true) && (o.orderEnd?.isAfter(now) ?: true)
        return obj("id" to o.id, "active" to flag(open), "name" to o.name, "description" to o.description,
            "orderEnd" to o.orderEnd?.let { iso(it) }, "orderStart" to iso(o.orderStart ?: now),
            "fetchEnd" to o.fetchEnd?.let { iso(it) }, "fetchStart" to o.fetchStart?.let { iso(it) },
            "price" to o.price, "providerId" to o.providerId, "quantity" to o.unitsLeft, "imageUrl" to o.imageUrl,
            "tags" to JsonArray().apply { o.tags.forEach { add(tagJson(it)) } })
    }

    private fun countryJson(shortId: String?): JsonElement {
        val countries = env.getAsJsonObject("COUNTRIES") ?: return JsonNull.INSTANCE
        return countries.entrySet().firstOrNull { (k, v) -> k == shortId || v.asJsonObject.str("idShort").equals(shortId, true) }
            ?.value?.deepCopy() ?: JsonNull.INSTANCE
    }

    private fun firstCountryShortId(): String? =
        env.getAsJsonObject("COUNTRIES")?.entrySet()?.firstOrNull()?.value?.asJsonObject?.str("idShort")

    private fun currencyJson(id: String?): JsonObject {
        env.getAsJsonObject("COUNTRIES")?.entrySet()?.forEach { (_, v) ->
            val c = v.asJsonObject.getAsJsonObject("currency")
            if (c != null && (id == null || c.str("id") == id)) return c.deepCopy()
        }
        throw ApiError(400, "Unknown currency ${id ?: ""}")
    }

    private fun currencyOf(p: Provider): String = (countryJson(p.country) as? JsonObject)?.getAsJsonObject("currency")?.str("id")
        ?: currencyJson(null).str("id")!!

    private fun providerJson(p: Provider, user: User?): JsonObject {
        val distance = if (user?.latitude != null && user.longitude != null) distanceKm(user.latitude!!, user.longitude!!, p.latitude, p.longitude) else 0.0
        return obj("id" to p.id, "name" to p.name, "description" to (p.src.str("description") ?: ""),
            "address" to (p.src.str("address") ?: ""), "website" to (p.src.str("website") ?: ""),
            "publicPhoneNumber" to p.src.str("publicPhoneNumber"), "latitude" to p.latitude, "longitude" to p.longitude,
            "country" to countryJson(p.country), "favourite" to flag(user?.favourites?.contains(p.id) == true),
            "offers" to JsonArray().apply { p.offers.forEach { add(offerJson(it)) } }, "distance" to distance)
    }

    private fun compactJson(p: Provider): JsonObject = dropNulls(obj(
        "id" to p.id, "name" to p.name, "latitude" to p.latitude, "longitude" to p.longitude,
        "unitsLeft" to p.offers.sumOf { it.unitsLeft }, "offersLeft" to p.offers.count { it.unitsLeft > 0 },
        "requiredCode" to p.src.str("requiredCode"), "address" to (p.src.str("address") ?: "")))

    private fun detailedJson(p: Provider): JsonObject {
        val json = compactJson(p)
        listOf("publicPhoneNumber", "description", "website", "languageForTranslation").forEach { k -> p.src.str(k)?.let { json.addProperty(k, it) } }
        json.addProperty("country", p.country)
        json.addProperty("isNew", p.src.int("isNew") ?: 0)
        json.addProperty("isBestOf", p.src.bool("isBestOf") ?: false)
        json.add("offers", JsonArray().apply {
            p.offers.forEach { o ->
                add(dropNulls(obj("id" to o.id, "name" to o.name, "description" to (o.description ?: ""), "price" to o.price,
                    "originalPrice" to o.originalPrice, "unitsLeft" to o.unitsLeft,
                    "expiredOfferSortValue" to ((o.fetchEnd ?: Instant.now()).epochSecond.toDouble()),
                    "orderStart" to o.orderStart?.let { iso(it) }, "orderEnd" to o.orderEnd?.let { iso(it) },
                    "fetchStart" to o.fetchStart?.let { iso(it) }, "fetchEnd" to o.fetchEnd?.let { iso(it) },
                    "imageUrl" to o.imageUrl, "tags" to JsonArray().apply { o.tags.forEach { add(it) } })))
            }
        })
        json.add("reviewCounts", obj("good" to p.good, "okay" to p.okay, "bad" to p.bad))
        json.add("reviewQuotes", JsonArray().apply { p.quotes.forEach { add(obj("text" to it)) } })
        return json
    }

    /** The Firebase tree, the same under every env root (dev, demo, prod-real-thing-no-kidding, mock ...). */
    private fun database(path: String): Any {
        val parts = path.trim('/').split('/').filter { it.isNotEmpty() }
        val tree = JsonObject().apply {
            // Nodes keyed by provider id always come back as JSON objects here. Firebase answers a
            // node whose keys are mostly consecutive integers from 0 as a JSON array, so data
            // files with provider ids such as 0, 1, 2 would read differently from the real
            // database.
            add("compact", JsonObject().apply { providers.values.forEach { add(it.id.toString(), compactJson(it)) } })
            add("arranged", JsonObject().apply {
                providers.values.groupBy { "${it.latitude.toInt()},${it.longitude.toInt()}" }.forEach { (cell, list) ->
                    add(cell, JsonObject().apply { list.forEach { add(it.id.toString(), compactJson(it)) } })
                }
            })
            add("detailed", JsonObject().apply { providers.values.forEach { add(it.id.toString(), detailedJson(it)) } })
        }
        if (parts.isEmpty()) return JsonObject().apply { listOf("dev", "demo", "prod-real-thing-no-kidding", "mock").forEach { add(it, tree) } }
        var node: JsonElement? = tree
        for (part in parts.drop(1)) {
            node = when {
                node is JsonObject -> node.get(part)
                node is JsonArray && part.toIntOrNull() != null -> node.asJsonArray.let { a -> part.toInt().let { if (it in 0 until a.size()) a[it] else null } }
                else -> null
            }
        }
        return node ?: JsonNull.INSTANCE
    }

    private fun addInterestedUser(body: JsonObject): Any {
        checkEmail(body.str("email"))
        interested.add(body.deepCopy())
        return message("Thanks! We will let you know when we arrive in ${body.str("city") ?: "your area"}.")
    }

    private fun suggestProvider(body: JsonObject): Any {
        if (body.str("name").isNullOrBlank()) throw ApiError(400, "Please name the place you suggest.")
        suggestions.add(body.deepCopy())
        return message("Thanks for the suggestion!")
    }

    private fun translate(language: String?, text: String?): Any {
        val output = data.getAsJsonObject("translations")?.getAsJsonObject(language ?: "")?.str(text ?: "")
            ?: throw ApiError(404, "No translation available.")
        return obj("output" to output)
    }

    // ---------------------------------------------------------------- ordering and payments

    private fun parseItems(items: String?): List<Pair<Offer, Int>> {
        val array = items?.let { JsonParser.parseString(it) }?.takeIf { it.isJsonArray }?.asJsonArray
            ?: throw ApiError(400, "No items to order.")
        return items(array)
    }

    private fun items(array: JsonArray): List<Pair<Offer, Int>> {
        if (array.size() == 0) throw ApiError(400, "No items to order.")
        val list = array.map { e ->
            val o = e.asJsonObject
            val offer = offers[o.int("offerId")] ?: throw ApiError(404, "This offer no longer exists.")
            val quantity = o.int("quantity") ?: 1
            if (quantity < 1) throw ApiError(400, "Quantity must be at least 1.")
            offer to quantity
        }
        if (list.map { it.first.providerId }.distinct().size > 1) throw ApiError(400, "All items must come from the same place.")
        val now = Instant.now()
        list.forEach { (offer, quantity) ->
            if (offer.orderStart?.isAfter(now) == true) throw ApiError(409, "\"${offer.name}\" cannot be ordered yet.")
            if (offer.orderEnd?.isBefore(now) == true) throw ApiError(409, "Ordering \"${offer.name}\" has closed.")
            if (offer.unitsLeft < quantity) throw ApiError(409,
                if (offer.unitsLeft == 0) "\"${offer.name}\" is sold out." else "Only ${offer.unitsLeft} of \"${offer.name}\" left.")
        }
        return list
    }

    /** Total price and the price before the user's one-portion discount (null without discount). */
    private fun price(user: User, items: List<Pair<Offer, Int>>): Pair<Int, Int?> {
        val total = items.sumOf { it.first.price * it.second }
        val discount = user.discount
        if (discount?.str("type") != "onePortion") return total to null
        val cut = items.first().first.price * (discount.int("percentage") ?: 0) / 100
        return (total - cut) to total
    }

    private fun paymentMethods(currency: String, credits: Boolean, free: Boolean): JsonArray = JsonArray().apply {
        if (free) { add(obj("type" to "none", "brandCode" to null, "name" to "Free", "fee" to 0, "description" to null,
            "issuers" to null, "country" to null)); return@apply }
        if (credits) add(obj("type" to "credits", "brandCode" to null, "name" to "Credits", "fee" to 0, "description" to null,
            "issuers" to null, "country" to null))
        data.getAsJsonArray("paymentMethods")?.forEach { m ->
            val c = m.asJsonObject.str("currency")
            if (c == null || c == currency) add(m.deepCopy())
        }
    }

    private fun orderingInfo(user: User, items: List<Pair<Offer, Int>>): Any {
        val checked = items(JsonArray().apply { items.forEach { add(obj("offerId" to it.first.id, "quantity" to it.second)) } })
        val currency = currencyOf(providers[checked.first().first.providerId]!!)
        val (total, before) = price(user, checked)
        val balance = user.credits[currency] ?: 0
        return obj("infoTexts" to JsonArray(), "canPurchaseWithCredits" to (balance >= total && total > 0),
            "totalPrice" to total, "priceWithoutDiscount" to before,
            "paymentMethods" to paymentMethods(currency, balance > 0, total == 0),
            "currency" to currencyJson(currency), "discount" to user.discount, "merchantAccount" to data.str("merchantAccount"))
    }

    private fun creditOptions(): List<JsonObject> = data.getAsJsonArray("creditCurrencyOptions")?.map { it.asJsonObject } ?: emptyList()

    private fun creditPrice(amount: Int, currency: String?): Pair<String, Int> {
        val option = creditOptions().firstOrNull { currency == null || it.str("currency") == currency }
            ?: throw ApiError(400, "Credits cannot be bought in ${currency ?: "this currency"}.")
        val price = option.getAsJsonArray("purchaseOptions").map { it.asJsonObject }
            .firstOrNull { it.int("credits") == amount }?.int("price") ?: throw ApiError(400, "This credit amount is not offered.")
        return option.str("currency")!! to price
    }

    private fun creditCurrencyOptions(@Suppress("UNUSED_PARAMETER") user: User): Any = obj("creditCurrencyOptions" to JsonArray().apply {
        creditOptions().forEach { o -> add(obj("purchaseOptions" to o.getAsJsonArray("purchaseOptions").deepCopy(), "currency" to currencyJson(o.str("currency")))) }
    })

    private fun creditsOrderingInfo(@Suppress("UNUSED_PARAMETER") user: User, r: Req): Any {
        val (currency, price) = creditPrice(r.query["creditAmount"]!!.toInt(), r.query["currency"])
        return obj("infoTexts" to JsonArray(), "totalPrice" to price,
            "paymentMethods" to paymentMethods(currency, credits = false, free = false), "merchantAccount" to data.str("merchantAccount"))
    }

    private fun creditsJson(user: User, limit: Int?): JsonArray = JsonArray().apply {
        val currencies = LinkedHashSet<String>(user.credits.keys)
        if (currencies.isEmpty()) (countryJson(user.country) as? JsonObject)?.getAsJsonObject("currency")?.str("id")?.let { currencies.add(it) }
        currencies.forEach { cur ->
            val txs = user.transactions.filter { it.currency == cur }.sortedByDescending { it.time }
                .let { if (limit != null && limit >= 0) it.take(limit) else it }
            add(obj("currency" to currencyJson(cur), "balance" to (user.credits[cur] ?: 0), "transactions" to JsonArray().apply {
                txs.forEach { add(obj("deposit" to it.deposit, "spend" to it.spend, "timestamp" to iso(it.time), "orderId" to it.orderId, "message" to it.message)) }
            }))
        }
    }

    private fun paymentResponse(user: User, id: Int, result: String, data: JsonObject?): JsonObject {
        val json = obj("data" to data, "paymentId" to id, "result" to result)
        payments[id] = json
        paymentOwners[id] = user.id
        return json
    }

    private fun refused(user: User, id: Int, message: String) =
        paymentResponse(user, id, "refused", obj("message" to message, "resultCode" to "Refused"))

    private fun payment(user: User, id: Int): JsonObject =
        payments[id]?.takeIf { paymentOwners[id] == user.id } ?: throw ApiError(404, "Unknown payment.")

    private fun startPayment(user: User, body: JsonObject): Any {
        val item = body.str("item")
        val method = body.str("paymentMethod") ?: throw ApiError(400, "No payment method selected.")
        val itemOptions = body.getAsJsonObject("itemOptions")
        val methodOptions = body.getAsJsonObject("paymentMethodOptions")
        val paymentId = nextId++
        return when (item) {
            "order" -> payOrder(user, paymentId, items(itemOptions?.getAsJsonArray("items") ?: JsonArray()), method, methodOptions)
            "credits" -> {
                val amount = itemOptions?.int("creditAmount") ?: throw ApiError(400, "Credit amount missing.")
                val (currency, price) = creditPrice(amount, itemOptions.str("currency"))
                if (!paymentsSucceed) return refused(user, paymentId, "The payment was refused.")
                val gift = itemOptions.bool("sendCodeToEmail") == true
                if (gift) {
                    val code = "GIFT-" + ByteArray(4).also { random.nextBytes(it) }.joinToString("") { "%02X".format(it) }
                    val days = (env.int("GIFT_CODE_LIFETIME_DAYS") ?: 365).toLong()
                    codes[code] = Code(code, "gift", amount, currency, 0, 1, 0, Instant.now().plus(Duration.ofDays(days)), "Gift card")
                    mails.add(Mail(user.email ?: "", "Your gift code", "Gift code $code is worth $amount credits ($currency)."))
                } else {
                    user.credits[currency] = (user.credits[currency] ?: 0) + amount
                    user.transactions.add(Tx(currency, amount, 0, Instant.now(), null, "Bought credits"))
                }
                paymentResponse(user, paymentId, "ok", obj("message" to if (gift) "The gift code was sent to ${user.email}." else "Credits added.",
                    "resultCode" to "Authorised", "amount" to price))
            }
            "addCard" -> {
                val card = methodOptions ?: throw ApiError(400, "Card details missing.")
                if (card.str("encryptedAdyenCardInfo").isNullOrEmpty()) throw ApiError(400, "Card details missing.")
                if (!paymentsSucceed) return refused(user, paymentId, "The card was declined.")
                user.card = obj("cardExpireYear" to card.int("cardExpireYear"), "cardExpireMonth" to card.int("cardExpireMonth"),
                    "cardLast4Numbers" to card.str("cardLast4Numbers"), "cardFullName" to card.str("cardFullName"))
                paymentResponse(user, paymentId, "ok", obj("message" to "Card added.", "resultCode" to "Authorised"))
            }
            else -> throw ApiError(400, "Unknown payment item ${item ?: ""}.")
        }
    }

    private fun payOrder(user: User, paymentId: Int, items: List<Pair<Offer, Int>>, method: String, options: JsonObject?, held: Reservation? = null): JsonObject {
        val provider = providers[items.first().first.providerId]!!
        val currency = currencyOf(provider)
        val (total, _) = price(user, items)
        val balance = user.credits[currency] ?: 0
        val useCredits = method == "credits" || options?.bool("useCredits") == true
        val creditsUsed = if (useCredits) min(balance, total) else 0
        val rest = total - creditsUsed
        if (method == "credits" && rest > 0) throw ApiError(402, "You do not have enough credits.")
        if (method == "none" && rest > 0) throw ApiError(400, "Please choose a payment method.")
        // The units are held while the payment runs; a refused payment gives them back.
        if (held != null && held !in reservations) return refused(user, paymentId, "The reservation has expired.")
        val reservation = held ?: Reservation(nextId++, user.id, items, Instant.now().plus(Duration.ofMinutes(10)))
        if (held == null) {
            items.forEach { (offer, q) -> offer.unitsLeft -= q }
            reservations.add(reservation)
            // A payment type with a step outside the app stays pending, its units reserved, until continued.
            if (rest > 0) paymentStep(method, paymentId)?.let { (result, data) ->
                pendingOrders[paymentId] = PendingOrder(items, method, options, reservation)
                return paymentResponse(user, paymentId, result, data)
            }
        }
        if (rest > 0 && !paymentsSucceed) {
            release(reservation)
            return refused(user, paymentId, "The payment was refused.")
        }
        reservations.remove(reservation)
        val orderId = nextId++
        val transactions = JsonArray()
        if (creditsUsed > 0) {
            user.credits[currency] = balance - creditsUsed
            user.transactions.add(Tx(currency, 0, creditsUsed, Instant.now(), orderId, "Order $orderId"))
            transactions.add(obj("type" to "credits", "name" to "Credits", "spend" to creditsUsed, "deposit" to 0))
        }
        if (rest > 0) transactions.add(obj("type" to method, "name" to methodName(method), "spend" to rest, "deposit" to 0))
        val order = Order(orderId, user.id, provider.id, items.map { Item(nextId++, it.first, it.second, it.first.price) },
            total, currency, Instant.now(), transactions)
        orders.add(order)
        provider.orderCount++
        user.discount = null
        val first = items.first().first
        val fetch = listOfNotNull(first.fetchStart, first.fetchEnd).joinToString("-") { it.atZone(zone).toLocalTime().toString().take(5) }
        val info = JsonArray().apply {
            add("Pick up at ${provider.name}, ${provider.src.str("address") ?: ""}" + if (fetch.isNotEmpty()) " at $fetch." else ".")
            add("Show the order number $orderId at pickup.")
        }
        return paymentResponse(user, paymentId, "ok", obj("message" to "Thank you for your order!", "resultCode" to "Authorised",
            "orderId" to orderId.toString(), "order" to orderJson(order), "info" to info,
            "muteSwitch" to obj("isVisible" to true, "value" to user.automuteAfterPurchase)))
    }

    private fun methodName(type: String): String =
        data.getAsJsonArray("paymentMethods")?.map { it.asJsonObject }?.firstOrNull { it.str("type") == type || (type == "card" && it.str("type") == "paymentCard") }
            ?.str("name") ?: type

    /** The step a payment type needs before it is settled: the result and data startPayment answers, or null. */
    private fun paymentStep(method: String, paymentId: Int): Pair<String, JsonObject>? {
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(12).also { random.nextBytes(it) })
        return when {
            method == "card" && threeDSecure1 -> "redirect" to obj("resultCode" to "RedirectShopper", "md" to token,
                "paRequest" to "PaReq-$paymentId", "issuerUrl" to "$base/app/hostedPaymentPage/$paymentId")
            method == "card" -> "3ds2ActionRequired" to obj("resultCode" to "IdentifyShopper", "additionalData" to obj(
                "threeds2.threeDS2Token" to token, "threeds2.threeDS2DirectoryServerInformation.directoryServerId" to "F000000000",
                "threeds2.threeDS2DirectoryServerInformation.publicKey" to token, "threeds2.threeDS2ResponseData.messageVersion" to "2.1.0"))
            method == "nativeSwish" -> "pending" to obj("resultCode" to "Pending", "token" to token)
            method == "mobilePay2" -> "pending" to obj("resultCode" to "Pending", "mobilePayAppRedirectUri" to "mobilepay://pay?token=$token")
            method == "HPP" -> "redirect" to obj("resultCode" to "RedirectShopper")
            data.getAsJsonArray("paymentMethods")?.any { it.asJsonObject.str("type") == method && it.asJsonObject.str("paymentServiceProvider") == "adyenCheckout" } == true ->
                "redirect" to obj("resultCode" to "RedirectShopper", "action" to obj("type" to "redirect", "method" to "GET",
                    "paymentMethodType" to method, "url" to "$base/app/hostedPaymentPage/$paymentId"))
            else -> null
        }
    }

    /** The address the current request came to, for the pages the server sends a browser to. */
    private var base = ""

    /** Settles a pending order payment (a refused or cancelled step gives the units back); a settled one repeats its outcome. */
    private fun settle(user: User, id: Int, cancelled: Boolean = false): JsonObject {
        val pending = pendingOrders.remove(id) ?: return payment(user, id)
        payment(user, id)
        if (cancelled) { release(pending.reservation); return refused(user, id, "The payment was cancelled.") }
        return payOrder(user, id, pending.items, pending.method, pending.options, pending.reservation)
    }

    /** Every continuation step carries the paymentId; a MobilePay status other than successful cancels the payment. */
    private fun continuePayment(user: User, body: JsonObject): Any =
        settle(user, body.int("paymentId") ?: throw ApiError(400, "Payment id missing."),
            body.getAsJsonObject("data")?.str("status").let { it != null && it != "successful" })

    /** The browser opens this to pay an order on the hosted payment page; it reserves the units and sends the browser there. */
    private fun hppRedirect(user: User, r: Req): Any {
        val id = nextId++
        val options = obj("useCredits" to (r.query["useCredits"] == "true"), "brandCode" to r.query["brandCode"], "issuerId" to r.query["issuerId"])
        payOrder(user, id, parseItems(r.query["items"]), "HPP", options)
        return Redirect(if (id in pendingOrders) "$base/app/hostedPaymentPage/$id" else "resq://payment?authResult=AUTHORISED&merchantReference=$id")
    }

    /**
     * The payment provider's page (hosted payment page, bank, 3-D Secure issuer): the shopper pays (only when payments
     * succeed) and the browser goes back to the app with the provider's answer in the link.
     */
    private fun hostedPaymentPage(id: Int): Any {
        val pending = pendingOrders[id] ?: throw ApiError(404, "Unknown payment.")
        val paid = paymentsSucceed
        val step = payments[id]?.getAsJsonObject("data")
        return Redirect(when {
            pending.method == "HPP" -> "resq://payment?authResult=${if (paid) "AUTHORISED" else "REFUSED"}&merchantReference=$id" +
                "&paymentMethod=${pending.options?.str("brandCode") ?: ""}"
            step?.has("md") == true -> "resq://payment?MD=${step.str("md")}&PaRes=PaRes-$id"
            else -> "resq://payment?paymentId=$id&redirectResult=$id&type=${pending.method}&resultCode=${if (paid) "Authorised" else "Refused"}"
        })
    }

    private fun hppCallback(user: User, body: JsonObject): Any {
        val id = body.str("merchantReference")?.toIntOrNull() ?: throw ApiError(400, "Payment reference missing.")
        settle(user, id)
        val payment = payment(user, id)
        val order = payment.getAsJsonObject("data")?.get("order")?.takeIf { it.isJsonObject }
            ?: throw ApiError(402, payment.getAsJsonObject("data")?.str("message") ?: "The payment was refused.")
        return obj("message" to "Thank you for your order!", "order" to order,
            "info" to payment.getAsJsonObject("data").get("info"), "muteSwitch" to obj("isVisible" to true, "value" to user.automuteAfterPurchase))
    }

    private fun release(reservation: Reservation) {
        if (reservations.remove(reservation)) reservation.items.forEach { (offer, q) -> offer.unitsLeft += q }
    }

    private fun expireReservations() {
        val now = Instant.now()
        reservations.filter { it.expiresAt.isBefore(now) }.forEach { release(it) }
    }

    private fun cancelReservation(user: User, id: Int): Any {
        val reservation = reservations.firstOrNull { it.userId == user.id && it.id == id }
            ?: reservations.firstOrNull { it.userId == user.id && it.items.any { i -> i.first.id == id } }
            ?: throw ApiError(404, "No reservation to cancel.")
        release(reservation)
        return message("Reservation cancelled")
    }

    // ---------------------------------------------------------------- orders

    private fun findOrder(user: User, id: Int): Order =
        orders.firstOrNull { it.userId == user.id && it.id == id }
            ?: orders.filter { it.userId == user.id && it.items.any { i -> i.offer.id == id } }.maxByOrNull { it.time }
            ?: throw ApiError(404, "Order not found.")

    private fun itemsJson(o: Order): JsonArray = JsonArray().apply {
        o.items.forEach { i ->
            add(obj("id" to i.id, "orderId" to o.id, "currency" to o.currency, "type" to "offer", "unitPrice" to i.unitPrice,
                "quantity" to i.quantity, "refunded" to 0, "offer" to obj("id" to i.offer.id, "name" to i.offer.name,
                    "description" to i.offer.description, "fetchStart" to iso(i.offer.fetchStart ?: o.time),
                    "fetchEnd" to iso(i.offer.fetchEnd ?: o.time), "price" to i.offer.price, "originalPrice" to i.offer.originalPrice,
                    "imageUrl" to i.offer.imageUrl, "tags" to JsonArray().apply { i.offer.tags.forEach { add(it) } })))
        }
    }

    private fun orderJson(o: Order): JsonObject {
        val first = o.items.first().offer
        return obj("id" to o.id, "offerId" to first.id, "name" to first.name, "email" to users[o.userId]?.email,
            "price" to o.price, "timestamp" to iso(o.time), "provider" to providerJson(providers[o.providerId]!!, users[o.userId]),
            "fetched" to flag(o.fetched), "refundStatus" to "none", "fetchStart" to first.fetchStart?.let { iso(it) },
            "fetchEnd" to first.fetchEnd?.let { iso(it) }, "refundAmount" to 0, "priceAfterRefunds" to o.price,
            "orderItems" to itemsJson(o), "review" to o.review, "transactions" to o.transactions.deepCopy())
    }

    private fun ordersJson(user: User, limit: Int?): Any = obj("orders" to JsonArray().apply {
        orders.filter { it.userId == user.id }.sortedByDescending { it.time }
            .let { if (limit != null && limit > 0) it.take(limit) else it }.forEach { add(orderJson(it)) }
    })

    private fun setFetched(user: User, id: Int, body: JsonObject): Any {
        val order = findOrder(user, id)
        order.fetched = body.bool("fetched") ?: true
        order.fetchedAt = if (order.fetched) Instant.now() else null
        return message(if (order.fetched) "Marked as picked up" else "Marked as not picked up")
    }

    private fun reviewOrder(user: User, id: Int, body: JsonObject): Any {
        val order = findOrder(user, body.int("orderId") ?: id)
        val rating = body.str("rating") ?: throw ApiError(400, "Rating missing.")
        if (rating !in setOf("good", "okay", "bad", "problem")) throw ApiError(400, "Unknown rating $rating.")
        val provider = providers[order.providerId]!!
        when (order.review?.str("rating")) { "good" -> provider.good--; "okay" -> provider.okay--; "bad" -> provider.bad-- }
        when (rating) { "good" -> provider.good++; "okay" -> provider.okay++; "bad" -> provider.bad++ }
        val publishable = body.bool("isPublishable")
        val text = body.str("text")
        if (rating == "good" && publishable == true && !text.isNullOrBlank()) provider.quotes.add(text)
        order.review = obj("rating" to rating, "text" to text, "createdAt" to iso(Instant.now()),
            "reason" to body.getAsJsonArray("reason"), "orderItemIds" to body.getAsJsonArray("orderItemIds"),
            "isPublishable" to publishable?.let { flag(it) })
        return message(if (rating == "problem") "Thanks, we will look into it." else "Thanks for your review!")
    }

    private fun dismissReview(user: User, order: Order): Any {
        user.dismissedReviews.add(order.id)
        return message("Review dismissed")
    }

    // ---------------------------------------------------------------- codes

    private fun addCode(c: JsonObject) {
        val code = c.str("code")!!
        codes[code.uppercase()] = Code(code, c.str("type") ?: "gift", c.int("credits") ?: 0, c.str("currency"),
            c.int("percentage") ?: 0, c.int("useLimit") ?: 1, 0, time(c.str("expires")), c.str("description"))
    }

    private fun codeJson(c: Code): JsonObject {
        val expired = c.expires?.isBefore(Instant.now()) == true
        return obj("code" to c.code, "type" to c.type, "description" to c.description,
            "info" to when (c.type) { "discount" -> "${c.percentage} % off one portion"; "gift" -> "${c.credits} credits"; else -> null },
            "active" to !expired, "statusText" to if (expired) "Expired" else null,
            "expires" to c.expires?.let { iso(it) }, "uses" to c.uses, "useLimit" to c.useLimit)
    }

    private fun invitationCode(user: User): String {
        user.invitationCode?.let { return it }
        val code = "INVITE-${user.id}"
        codes[code] = Code(code, "invitation", 0, null, data.int("invitationDiscountPercentage") ?: 50, 1000, 0, null, "Invitation")
        user.invitationCode = code
        return code
    }

    private fun enterCode(user: User, body: JsonObject): Any {
        val entered = body.str("code")?.trim()?.uppercase() ?: throw ApiError(400, "Please enter a code.")
        val code = codes[entered] ?: throw ApiError(404, "This code is not valid.")
        if (code.expires?.isBefore(Instant.now()) == true) throw ApiError(410, "This code has expired.")
        if (user.id in code.usedBy || code.code in user.codes) throw ApiError(409, "You have already used this code.")
        if (code.uses >= code.useLimit) throw ApiError(409, "This code has already been used.")
        if (code.type == "invitation" && code.code == user.invitationCode) throw ApiError(409, "You cannot use your own invitation code.")
        code.uses++
        code.usedBy.add(user.id)
        return when (code.type) {
            "gift" -> {
                val currency = code.currency ?: currencyJson(null).str("id")!!
                user.credits[currency] = (user.credits[currency] ?: 0) + code.credits
                user.transactions.add(Tx(currency, code.credits, 0, Instant.now(), null, "Code ${code.code}"))
                message("${code.credits} credits were added to your account.")
            }
            "discount", "invitation" -> {
                user.discount = obj("type" to "onePortion", "percentage" to code.percentage)
                user.codes.add(code.code.uppercase())
                message("You get ${code.percentage} % off one portion of your next order.")
            }
            else -> { user.codes.add(code.code.uppercase()); message("Code added.") }
        }
    }

    private fun removeCode(user: User, body: JsonObject): Any {
        val entered = body.str("code")?.trim()?.uppercase() ?: throw ApiError(400, "Please enter a code.")
        if (!user.codes.remove(entered)) throw ApiError(404, "You have no such code.")
        if (codes[entered]?.type in setOf("discount", "invitation")) user.discount = null
        return message("Code removed")
    }

    // ---------------------------------------------------------------- areas, notifications, groups, statistics

    private fun areaJson(a: Area) = obj("id" to a.id, "radius" to a.radius, "latitude" to a.latitude,
        "longitude" to a.longitude, "name" to a.name, "active" to flag(a.active))

    private fun addArea(user: User, body: JsonObject): Any {
        val lat = body.dbl("latitude"); val lng = body.dbl("longitude")
        if (lat == null || lng == null) throw ApiError(400, "Area location missing.")
        areas.getOrPut(user.id) { ArrayList() }.add(Area(nextId++, body.str("name"), lat, lng, body.dbl("radius") ?: 1.0, body.bool("active") ?: true))
        return message("Area added")
    }

    private fun area(user: User, id: Int) = areas[user.id]?.firstOrNull { it.id == id } ?: throw ApiError(404, "Area not found.")

    private fun editArea(user: User, id: Int, body: JsonObject): Any {
        val a = area(user, id)
        val radius = body.dbl("radius")
        // A body that only switches the area on or off carries no location.
        if (radius != null && radius > 0) {
            body.dbl("latitude")?.let { a.latitude = it }
            body.dbl("longitude")?.let { a.longitude = it }
            a.radius = radius
            if (body.has("name")) a.name = body.str("name")
        }
        body.bool("active")?.let { a.active = it }
        return message("Area saved")
    }

    private fun removeArea(user: User, id: Int): Any {
        areas[user.id]?.remove(area(user, id))
        return message("Area removed")
    }

    private fun notificationSettings(user: User): Any {
        val muted = user.muteUntil?.isAfter(Instant.now()) == true
        val left = user.muteUntil?.let { Duration.between(Instant.now(), it) }
        val frequencies = data.getAsJsonArray("notificationFrequencies") ?: JsonArray()
        val selected = user.frequency ?: frequencies.firstOrNull()?.asJsonObject?.str("id")
        return obj("enableNotifications" to user.enableNotifications, "notifyFrequentlyFromFavourites" to user.notifyFromFavourites,
            "automuteAfterPurchase" to user.automuteAfterPurchase, "enableWalkByNotifications" to user.walkBy,
            "enableBackgroundLocation" to user.backgroundLocation, "maxNotificationDistance" to user.maxNotificationDistance,
            "muteNotificationsUntil" to iso(user.muteUntil ?: Instant.now()),
            "muteTimeLeftText" to if (muted && left != null) "${left.toHours()} h ${left.toMinutesPart()} min" else "",
            "muteOptions" to (data.getAsJsonArray("muteOptions") ?: JsonArray()),
            "notificationFrequencies" to JsonArray().apply {
                frequencies.forEach { f -> add(f.deepCopy().asJsonObject.apply { addProperty("selected", str("id") == selected) }) }
            },
            "tags" to JsonArray().apply { user.tags.forEach { add(it) } })
    }

    private fun setNotificationSettings(user: User, body: JsonObject): Any {
        body.bool("enableNotifications")?.let { user.enableNotifications = it }
        body.bool("notifyFrequentlyFromFavourites")?.let { user.notifyFromFavourites = it }
        body.bool("automuteAfterPurchase")?.let { user.automuteAfterPurchase = it }
        body.bool("enableWalkByNotifications")?.let { user.walkBy = it }
        body.bool("enableBackgroundLocation")?.let { user.backgroundLocation = it }
        body.int("maxNotificationDistance")?.let { user.maxNotificationDistance = it }
        if (body.has("muteNotificationsUntil")) user.muteUntil = time(body.str("muteNotificationsUntil"))
        body.str("notificationFrequency")?.let { user.frequency = it }
        body.getAsJsonArray("tags")?.let { t -> user.tags = t.map { it.asString }.toMutableList() }
        return message("Settings saved")
    }

    private fun subscriptionGroups(user: User?): Any = obj("groups" to JsonArray().apply {
        data.getAsJsonArray("subscriptionGroups")?.forEach { e ->
            val g = e.asJsonObject
            add(obj("id" to g.str("id"), "name" to g.str("name"), "description" to (g.str("description") ?: ""),
                "subscribed" to (user?.subscribed?.contains(g.str("id")) ?: (g.bool("subscribedByDefault") == true))))
        }
    })

    private fun setSubscriptionGroup(user: User, id: String?, body: JsonObject): Any {
        if (data.getAsJsonArray("subscriptionGroups")?.none { it.asJsonObject.str("id") == id } != false) throw ApiError(404, "Unknown subscription group.")
        if (body.bool("subscribed") == true) user.subscribed.add(id!!) else user.subscribed.remove(id)
        return message("Saved")
    }

    private fun statistics(user: User): Any {
        val factors = data.getAsJsonObject("statistics")
        val co2 = factors?.dbl("co2KgPerPortion") ?: 0.0
        val hours = factors?.dbl("hoursPerPortion") ?: 0.0
        val currency = (countryJson(user.country) as? JsonObject)?.getAsJsonObject("currency")?.str("id") ?: currencyJson(null).str("id")
        val now = ZonedDateTime.now(zone)
        fun range(from: Instant?): JsonObject {
            val items = orders.filter { it.userId == user.id && (from == null || it.time.isAfter(from)) }.flatMap { it.items }
            val portions = items.sumOf { it.quantity }
            val saved = items.sumOf { ((it.offer.originalPrice ?: it.unitPrice) - it.unitPrice).coerceAtLeast(0) * it.quantity }
            return obj("orderedPortions" to portions, "moneySaved" to obj("value" to saved, "currency" to currencyJson(currency)),
                "hoursSaved" to portions * hours, "co2KgSaved" to portions * co2)
        }
        return obj("month" to range(now.withDayOfMonth(1).toLocalDate().atStartOfDay(zone).toInstant()),
            "year" to range(now.withDayOfYear(1).toLocalDate().atStartOfDay(zone).toInstant()), "allTime" to range(null))
    }

    private fun hmac(secret: String, text: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }.doFinal(text.toByteArray())

    private fun intercomDigest(user: User, data: String?): Any {
        if (data?.toIntOrNull() != user.id) throw ApiError(403, "Wrong user.")
        val secret = this.data.getAsJsonObject("secrets")?.str("intercom") ?: throw ApiError(503, "Support chat is not set up.")
        return obj("digest" to hmac(secret, user.id.toString()).joinToString("") { "%02x".format(it) })
    }

    private fun iterableJwt(user: User): String {
        val secret = data.getAsJsonObject("secrets")?.str("iterable") ?: throw ApiError(503, "Messaging is not set up.")
        val enc = Base64.getUrlEncoder().withoutPadding()
        val now = Instant.now().epochSecond
        val header = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = enc.encodeToString(gson.toJson(obj("email" to user.email, "userId" to user.id.toString(),
            "iat" to now, "exp" to now + 3600)).toByteArray())
        return "$header.$payload." + enc.encodeToString(hmac(secret, "$header.$payload"))
    }

    // ---------------------------------------------------------------- helpers

    private fun message(text: String) = obj("message" to text)

    private fun flag(b: Boolean) = if (b) 1 else 0

    private fun pathInt(arg: String?): Int = arg?.toIntOrNull() ?: throw ApiError(400, "Bad id ${arg ?: ""}")

    private fun iso(t: Instant): String = ISO.format(t.atZone(zone))

    /** ISO date-times, or "now", "now+90m", "now-2h", "now+3d", "today 17:30", "tomorrow 08:00" (local time). */
    private fun time(s: String?): Instant? {
        if (s == null) return null
        Regex("^now(?:([+-])(\\d+)([smhd]))?$").matchEntire(s.trim())?.let { m ->
            if (m.groupValues[1].isEmpty()) return Instant.now()
            val n = m.groupValues[2].toLong() * if (m.groupValues[1] == "-") -1 else 1
            return Instant.now().plus(when (m.groupValues[3]) { "s" -> Duration.ofSeconds(n); "m" -> Duration.ofMinutes(n); "h" -> Duration.ofHours(n); else -> Duration.ofDays(n) })
        }
        Regex("^(today|tomorrow) (\\d{1,2}:\\d{2})$").matchEntire(s.trim())?.let { m ->
            val day = LocalDate.now(zone).plusDays(if (m.groupValues[1] == "tomorrow") 1 else 0)
            return day.atTime(LocalTime.parse(m.groupValues[2].padStart(5, '0'))).atZone(zone).toInstant()
        }
        return runCatching { ZonedDateTime.parse(s).toInstant() }.getOrElse { Instant.parse(s) }
    }

    private fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = (lat2 - lat1) * 111.32
        val dLng = (lng2 - lng1) * 111.32 * cos(Math.toRadians((lat1 + lat2) / 2))
        return sqrt(dLat * dLat + dLng * dLng)
    }

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
        pairs.forEach { (k, v) -> add(k, if (v is JsonElement) v else gson.toJsonTree(v)) }
    }

    private fun dropNulls(o: JsonObject): JsonObject = JsonObject().apply { o.entrySet().filter { !it.value.isJsonNull }.forEach { add(it.key, it.value) } }

}

private fun JsonObject.prim(k: String): JsonPrimitive? = get(k)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
private fun JsonObject.str(k: String): String? = prim(k)?.asString
private fun JsonObject.int(k: String): Int? = prim(k)?.let { if (it.isNumber) it.asInt else it.asString.toIntOrNull() }
private fun JsonObject.dbl(k: String): Double? = prim(k)?.let { if (it.isNumber) it.asDouble else it.asString.toDoubleOrNull() }
private fun JsonObject.bool(k: String): Boolean? = prim(k)?.let { if (it.isBoolean) it.asBoolean else if (it.isNumber) it.asInt != 0 else it.asString.toBooleanStrictOrNull() }
