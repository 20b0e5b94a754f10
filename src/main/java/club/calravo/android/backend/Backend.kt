/*
 * Wraps an HTTP backend in a singleton that the rest of the app calls with plain arguments and a
 * listener interface. initApis must run before any request method. It builds two Retrofit services
 * from the base URL chosen by the stored environment. The general service uses 15-second read and
 * write timeouts and retries on connection failure; the payment service uses 30-second timeouts
 * and does not retry. Both share a header interceptor and a Gson setup that reads and writes Joda
 * DateTime. Each request method reads the stored token and language from AppPrefs as needed,
 * builds any request body, and enqueues the call with a wrapper object built around the caller's
 * listener.
 */
package club.calravo.android.backend

import android.graphics.Point

import api.ApiService

import app.dialogs.DeviceInfo
import app.dialogs.MapIcons
import app.prefs.AppPrefs
import app.prefs.StringResources

import club.calravo.android.model.ActiveProviders
import club.calravo.android.model.Areas
import club.calravo.android.model.ChangePasswordResponse
import club.calravo.android.model.Codes
import club.calravo.android.model.CreditCurrencyOptions
import club.calravo.android.model.Credits
import club.calravo.android.model.CurrentTime
import club.calravo.android.model.Env
import club.calravo.android.model.FacebookLoginResponse
import club.calravo.android.model.GenericResponse
import club.calravo.android.model.GoogleLoginResponse
import club.calravo.android.model.IntercomDigest
import club.calravo.android.model.InvitationCode
import club.calravo.android.model.IterableJWTToken
import club.calravo.android.model.NotificationSettings
import club.calravo.android.model.Offer
import club.calravo.android.model.OfferingStats
import club.calravo.android.model.Order
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.OrderItem
import club.calravo.android.model.OrderingInfo
import club.calravo.android.model.Orders
import club.calravo.android.model.PaymentResponse
import club.calravo.android.model.Profile
import club.calravo.android.model.Provider
import club.calravo.android.model.RegisterResponse
import club.calravo.android.model.SearchTags
import club.calravo.android.model.StatisticsData
import club.calravo.android.model.SubscriptionGroups
import club.calravo.android.model.Tags
import club.calravo.android.model.Token
import club.calravo.android.model.TranslationResponse
import club.calravo.android.model.post.AddDeviceTokenBody
import club.calravo.android.model.post.AddInterestedUserBody
import club.calravo.android.model.post.AreaBody
import club.calravo.android.model.post.AuthBody
import club.calravo.android.model.post.BackgroundLocationBody
import club.calravo.android.model.post.CancelOrderBody
import club.calravo.android.model.post.ChallengeShopperBody
import club.calravo.android.model.post.CodeBody
import club.calravo.android.model.post.ContinueMobilePay2PaymentBody
import club.calravo.android.model.post.ContinueSwishPaymentBody
import club.calravo.android.model.post.CreditsOrderingInfo
import club.calravo.android.model.post.DeleteAccountBody
import club.calravo.android.model.post.DeleteDeviceTokenBody
import club.calravo.android.model.post.DisableNotificationsBody
import club.calravo.android.model.post.DismissReviewBody
import club.calravo.android.model.post.EditUserBody
import club.calravo.android.model.post.FacebookLoginBody
import club.calravo.android.model.post.FavoriteBody
import club.calravo.android.model.post.GoogleLoginBody
import club.calravo.android.model.post.HPPCallbackBody
import club.calravo.android.model.post.IdentifyShopperBody
import club.calravo.android.model.post.InfoBody
import club.calravo.android.model.post.LangBody
import club.calravo.android.model.post.LoginBody
import club.calravo.android.model.post.MuteNotificationsBody
import club.calravo.android.model.post.NotificationSettingsBody
import club.calravo.android.model.post.PasswordChangeBody
import club.calravo.android.model.post.PaymentRequestBody
import club.calravo.android.model.post.RedirectPurchaseCallbackBody
import club.calravo.android.model.post.RedirectShopperBody
import club.calravo.android.model.post.ReviewBody
import club.calravo.android.model.post.SetFetchedBody
import club.calravo.android.model.post.SetSubscriptionGroupBody
import club.calravo.android.model.post.SuggestProviderBody

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import org.joda.time.DateTime

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds process-wide state: the two lateinit services and a cached message. Every request method
 * goes through one of the services, so calling any of them before initApis throws
 * UninitializedPropertyAccessException.
 */
object Backend {

    /**
     * Serves all non-payment requests, and also redirectPurchaseCallback. It is replaced each time
     * initApis runs.
     */
    private lateinit var apiService: ApiService
    /**
     * Used only by the shopper-identification, challenge, redirect, continue-payment and
     * start-payment calls. Connection retry is off, so a dropped connection surfaces as a failure
     * rather than being silently resent by OkHttp.
     */
    private lateinit var paymentApiService: ApiService

    /**
     * Stays null until getNoInternetMessage gets a non-null string. After that the string lookup
     * is never repeated, even if the app language changes.
     */
    private var cachedNoInternetMessage: String? = null
    /**
     * Read on every access, so a changed preference takes effect the next time baseUrl is read. It
     * falls back to the dev host when no mock URL is stored.
     */
    private val mockBaseUrl get() = AppPrefs.getMockBaseUrl() ?: "https://dev.backend.example"
    /**
     * Computed once when the object is first touched and sent as a header on every request from
     * both services.
     */
    private val buildNumber = DeviceInfo.versionCode.toString()

    /**
     * Re-evaluated on each read. Retrofit only reads it inside createApi, so switching the
     * environment in AppPrefs has no effect on requests until initApis runs again.
     */
    val baseUrl: String
        /**
         * Kotlin would name this getter getBaseUrl, which clashes on the JVM with the explicit
         * getBaseUrl() function below. The JvmName gives the getter a different JVM name so both
         * can exist.
         */
        @JvmName("baseUrlValue") get() {
            // A null environment is treated as "prod". "prod" and any unrecognised value, such as
            // "qa", fall through to the else branch.
            return when (AppPrefs.getCurrentEnv() ?: "prod") {
                "dev"   -> "https://dev.backend.example"
                "stage" -> "https://stage.backend.example"
                "demo"  -> "https://demo.backend.example"
                "mock"  -> mockBaseUrl
                else    -> "https://backend.example"
            }
        }

    /**
     * Gives Java callers a getBaseUrl() method, since the property's own getter is renamed.
     */
    fun getBaseUrl(): String = baseUrl

    // ========================================================================
    // CALLBACK INTERFACES
    // ========================================================================

    interface ErrorCallback {
        /**
         * The status code is passed as a String, so callers compare text rather than numbers.
         * Every listener below except PaymentCallback2 inherits this failure path.
         */
        fun onFailure(statusCode: String, stringResult: String?)
    }

    /**
     * Used by every request whose only outcome of interest is success or failure with a text
     * result.
     */
    interface SuccessCallback : ErrorCallback {
        fun onSuccess(stringResult: String?)
    }

    interface TagsCallback : ErrorCallback {
        fun onTagsLoaded(tags: Tags)
    }

    interface ProfileCallback2 : ErrorCallback {
        fun onProfileLoaded(profile: Profile)
    }

    interface OrdersCallback2 : ErrorCallback {
        fun onOrdersLoaded(orders: Orders)
    }

    interface SearchTagsCallback2 : ErrorCallback {
        fun onSearchTagsLoaded(searchTags: SearchTags)
    }

    interface ProviderCallback2 : ErrorCallback {
        fun onProviderLoaded(provider: Provider)
    }

    interface CodesCallback : ErrorCallback {
        fun onCodesLoaded(codes: Codes)
    }

    interface AreasCallback : ErrorCallback {
        fun onAreasLoaded(areas: Areas)
    }

    interface OrderingInfoCallback2 : ErrorCallback {
        fun onOrderingInfoLoaded(orderingInfo: OrderingInfo)
    }

    interface ActiveProvidersCallback : ErrorCallback {
        fun onActiveProvidersLoaded(activeProviders: ActiveProviders)
    }

    interface IntercomDigestCallback : ErrorCallback {
        fun onIntercomDigestLoaded(intercomDigest: IntercomDigest)
    }

    interface SettingsCallback : ErrorCallback {
        fun onSettingsLoaded(settings: Map<String, String>?)
    }

    interface CreditsCallback : ErrorCallback {
        fun onCreditsLoaded(credits: Credits?)
    }

    interface NotificationSettingsCallback2 : ErrorCallback {
        fun onNotificationSettingsLoaded(notificationSettings: NotificationSettings?)
    }

    interface RegisterCallback2 : ErrorCallback {
        fun onRegistered(registerResponse: RegisterResponse)
    }

    interface TokenCallback : ErrorCallback {
        fun onTokenLoaded(token: Token?)
    }

    interface GoogleLoginCallback2 : ErrorCallback {
        fun onGoogleLoginLoaded(googleLoginResponse: GoogleLoginResponse)
    }

    interface CreditCurrencyOptionsCallback : ErrorCallback {
        fun onCurrencyOptionsLoaded(creditCurrencyOptions: CreditCurrencyOptions?)
    }

    interface FacebookLoginCallback2 : ErrorCallback {
        fun onFacebookLoginLoaded(facebookLoginResponse: FacebookLoginResponse)
        /**
         * Facebook login has two extra failure paths besides onFailure, one for token problems and
         * one for email problems. An implementer must handle all three.
         */
        fun onFacebookTokenError(message: String?)
        fun onFacebookEmailError(message: String?)
    }

    interface EnvCallback : ErrorCallback {
        fun onEnvLoaded(env: Env?)
    }

    interface OrderCallback2 : ErrorCallback {
        fun onOrderLoaded(order: Order?)
    }

    interface EditUserCallback : ErrorCallback {
        fun onUserEdited(registerResponse: RegisterResponse)
    }

    interface GenericCallback : ErrorCallback {
        fun onCodeVerified(genericResponse: GenericResponse?)
    }

    interface OrderConfirmationCallback2 : ErrorCallback {
        fun onOrderConfirmed(orderConfirmation: OrderConfirmation?)
    }

    interface RedirectOrderConfirmationCallback : ErrorCallback {
        fun onRedirectOrderConfirmed(orderConfirmation: OrderConfirmation?)
    }

    /**
     * Unlike the other listeners, this one does not extend ErrorCallback. Errors arrive through
     * onError with only a message, and success can end in completion, a redirect URL, or a further
     * payment response for the next step.
     */
    interface PaymentCallback2 {
        fun onPaymentComplete()
        fun onPaymentRedirect(url: String?)
        fun onPaymentResponse(paymentResponse: PaymentResponse?)
        fun onError(message: String?)
    }

    interface PasswordChangeCallback : ErrorCallback {
        fun onPasswordChanged(response: ChangePasswordResponse?)
    }

    interface CurrentTimeCallback : ErrorCallback {
        fun onCurrentTimeLoaded(currentTime: CurrentTime?)
    }

    interface TranslationCallback : ErrorCallback {
        fun onTranslated(translationResponse: TranslationResponse?)
    }

    interface OfferingStatsCallback : ErrorCallback {
        fun onOfferingStatsLoaded(offeringStats: OfferingStats?)
    }

    interface SubscriptionGroupsCallback2 : ErrorCallback {
        fun onSubscriptionGroupsLoaded(subscriptionGroups: SubscriptionGroups?)
    }

    interface StatisticsCallback2 : ErrorCallback {
        fun onStatisticsLoaded(statisticsData: StatisticsData?)
    }

    interface OfferCallback : ErrorCallback {
        fun onOfferLoaded(offer: Offer?)
    }

    interface CreditsOrderingInfoCallback : ErrorCallback {
        fun onCreditsOrderingInfoLoaded(creditsOrderingInfo: CreditsOrderingInfo?)
    }

    interface InvitationCodeCallback : ErrorCallback {
        fun onInvitationCodeLoaded(invitationCode: InvitationCode?)
    }

    // ========================================================================
    // END CALLBACK INTERFACES
    // ========================================================================

    class DateTimeTypeAdapter : JsonDeserializer<DateTime>, JsonSerializer<DateTime> {
        /**
         * The annotation only declares the exception for Java callers. The body below catches
         * parse failures instead of throwing.
         */
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            type: Type,
            context: JsonDeserializationContext
        ): DateTime? {
            // Joda parses the JSON string as an ISO-8601 instant, so "2020-01-31T10:15:00Z"
            // becomes a DateTime.
            return try {
                DateTime(json.asString)
            } catch (e: IllegalArgumentException) {
                // A string that is not a valid date yields null instead of an exception. The
                // surrounding model object still deserializes, with that field left null.
                null
            }
        }

        override fun serialize(
            src: DateTime,
            srcType: Type,
            context: JsonSerializationContext
        ): JsonElement {
            // DateTime.toString() writes ISO-8601 with the offset, which the deserializer above
            // reads back.
            return JsonPrimitive(src.toString())
        }
    }

    /**
     * Registers the DateTime adapter in both directions. Every Gson used here, including the one
     * inside the Retrofit converter, comes from this method, so dates are handled the same way
     * everywhere.
     */
    fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, DateTimeTypeAdapter())
            .create()
    }
    /**
     * Each read builds a fresh Gson instead of returning a shared one. Callers that use it often
     * should keep their own reference.
     */
    val gson: Gson get() = createGson()

    /**
     * timeoutSeconds applies to reading and writing only. The connect timeout is fixed at 10
     * seconds for both services.
     */
    private fun createApi(timeoutSeconds: Long, retry: Boolean): ApiService {
        // Adds the platform name and build number headers to every request before it is sent.
        // Because the interceptor is added with addInterceptor, it runs once per call even when
        // OkHttp retries.
        val interceptor = Interceptor { chain: Interceptor.Chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .addHeader("ResQ-Platform", "android")
                    .addHeader("ResQ-BuildNumber", buildNumber)
                    .build()
            )
        }

        // A new OkHttpClient is built per service, so the two services do not share a connection
        // pool or dispatcher.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .retryOnConnectionFailure(retry)
            .build()

        // baseUrl is captured here. Retrofit requires it to end with a slash if endpoint paths are
        // relative, and it throws IllegalArgumentException on a malformed mock URL.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(createGson()))
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Can be called again after an environment change to rebuild both services against the new
     * base URL. Calls already enqueued keep using the old clients.
     */
    fun initApis() {
        // 15-second read and write timeouts, with connection retry enabled.
        apiService = createApi(15, true)
        // 30-second read and write timeouts, with no retry on connection failure.
        paymentApiService = createApi(30, false)
    }

    fun getNoInternetMessage(): String {
        // The lookup happens lazily, on the first call after the string resources are available,
        // and not when the object is created.
        if (cachedNoInternetMessage == null) {
            cachedNoInternetMessage = StringResources.getStringByKey("error.noInternet")
        }
        // If the key cannot be resolved, the result is an empty string and the lookup is tried
        // again on the next call.
        return cachedNoInternetMessage ?: ""
    }

    /**
     * Prefers the server's raw error body text so a server-side message reaches the user. It falls
     * back to a localized generic message.
     */
    fun getErrorMessage(response: Response<*>): String {
        return if (response.errorBody() == null) {
            StringResources.getStringByKey("error.somethingWrong")
        } else try {
            // OkHttp's ResponseBody.string() consumes the body. A second call for the same
            // response fails, and that failure is caught below and turned into the generic
            // message.
            response.errorBody()!!.string()
        } catch (e: Exception) {
            StringResources.getStringByKey("error.somethingWrong")
        }
    }

    // ========================================================================
    // API METHODS
    // ========================================================================

    fun getProfile(callback: ProfileCallback2) {
        // Like the other token-guarded reads here, this returns without invoking any listener
        // method when no token is stored. A caller waiting for a result or failure gets neither.
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        apiService.getProfile(token).enqueue(ProfileCallback(callback))
    }

    fun getTags(callback: TagsCallback) {
        // The token may be null here, and it is passed on as is. Whether the request succeeds
        // without a token is decided by the server.
        apiService.getTags(AppPrefs.getLanguage(), AppPrefs.getToken())
            .enqueue(TagsResponseCallback(callback))
    }

    fun login(body: LoginBody, callback: TokenCallback) {
        apiService.login(body).enqueue(TokenCallback2(callback))
    }

    fun editUser(body: EditUserBody, callback: EditUserCallback) {
        apiService.editUser(body).enqueue(RegisterCallback(callback))
    }

    fun updateInfo(
        latitude: Double?,
        longitude: Double?,
        deviceToken: String?,
        enableBackgroundLocation: Boolean,
        callback: SuccessCallback
    ) {
        val infoBody = InfoBody()
        infoBody.latitude = latitude
        infoBody.longitude = longitude
        // The device token type is only sent together with a token. Without one, both fields keep
        // the InfoBody defaults.
        if (deviceToken != null) {
            infoBody.deviceToken = deviceToken
            infoBody.deviceTokenType = "firebase_android"
        }
        infoBody.os = "android"
        infoBody.osVersion = DeviceInfo.getOsVersion()
        infoBody.deviceName = DeviceInfo.getDeviceName()
        infoBody.appVersion = DeviceInfo.getVersionName()
        // Screen size is reported in dp. The toInt truncates toward zero, so a pxToDp result of
        // 411.43 is sent as 411.
        val displaySize: Point = MapIcons.getDisplaySize()
        infoBody.displayWidth = MapIcons.pxToDp(displaySize.x).toInt()
        infoBody.displayHeight = MapIcons.pxToDp(displaySize.y).toInt()
        infoBody.background = enableBackgroundLocation
        apiService.sendInfo(infoBody).enqueue(UpdateInfoCallback(callback))
    }

    fun updateLocation(
        latitude: Double?,
        longitude: Double?,
        enableBackgroundLocation: Boolean,
        callback: SuccessCallback
    ) {
        // Sends the same endpoint as updateInfo but sets only coordinates and the background flag,
        // leaving device and display fields at their InfoBody defaults.
        val infoBody = InfoBody()
        infoBody.latitude = latitude
        infoBody.longitude = longitude
        infoBody.background = enableBackgroundLocation
        apiService.sendInfo(infoBody).enqueue(UpdateLocationCallback(callback))
    }

    fun register(
        body: LoginBody,
        callback: RegisterCallback2
    ) {
        apiService.registerNewUser(body).enqueue(RegisterResponseCallback(callback))
    }

    fun refreshAuth(callback: SuccessCallback) {
        val authBody = AuthBody()
        apiService.removeCreditCard(authBody).enqueue(RefreshAuthCallback(callback))
    }

    fun getSearchTagsInArea(
        topRight: LatLng,
        bottomLeft: LatLng,
        callback: SearchTagsCallback2
    ) {
        // The argument order is top-right latitude and longitude, then bottom-left latitude and
        // longitude, followed by language and an optional token.
        apiService.searchTags(
            topRight.latitude,
            topRight.longitude,
            bottomLeft.latitude,
            bottomLeft.longitude,
            AppPrefs.getLanguage(),
            AppPrefs.getToken()
        ).enqueue(SearchTagsCallback(callback))
    }

    /**
     * The token is optional, so provider details can be requested when logged out.
     */
    fun getProvider(providerID: Int, callback: ProviderCallback2) {
        apiService.getProvider(
            providerID,
            AppPrefs.getLanguage(),
            AppPrefs.getToken()
        ).enqueue(ProviderCallback(callback))
    }

    fun getCodes(callback: CodesCallback) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        apiService.getCodes(token, AppPrefs.getLanguage()).enqueue(CodesCallback2(callback))
    }

    fun updateArea(body: AreaBody, callback: SuccessCallback) {
        apiService.addArea(body).enqueue(UpdateAreaCallback(callback))
    }

    fun updateAreaById(areaID: Int, body: AreaBody, callback: SuccessCallback) {
        apiService.editArea(areaID, body).enqueue(UpdateAreaByIdCallback(callback))
    }

    fun addDeviceToken(body: AddDeviceTokenBody, callback: SuccessCallback) {
        apiService.addDeviceToken(body).enqueue(AddDeviceTokenCallback(callback))
    }

    fun addInterestedUser(body: AddInterestedUserBody, callback: SuccessCallback) {
        apiService.addInterestedUser(body).enqueue(AddInterestedUserCallback(callback))
    }

    /**
     * The provider id is sent twice, once as the path parameter and once inside the body.
     */
    fun addFavorite(providerID: Int, callback: SuccessCallback) {
        val favoriteBody = FavoriteBody()
        favoriteBody.providerId = providerID
        apiService.addFavouriteProvider(providerID, favoriteBody)
            .enqueue(AddFavoriteCallback(callback))
    }

    fun toggleFavorite(providerID: Int, callback: SuccessCallback) {
        val favoriteBody = FavoriteBody()
        favoriteBody.providerId = providerID
        apiService.unblockProvider(providerID, favoriteBody)
            .enqueue(MessageResponseCallbackSecond(callback))
    }

    fun hideProvider(providerID: Int, callback: SuccessCallback) {
        val favoriteBody = FavoriteBody()
        favoriteBody.providerId = providerID
        apiService.blockProvider(providerID, favoriteBody)
            .enqueue(BlockProviderCallback(callback))
    }

    fun getOrders(page: Int?, callback: OrdersCallback2) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        // A null page is passed straight to the service.
        apiService.getOrders(token, AppPrefs.getLanguage(), page)
            .enqueue(OrdersCallback(callback))
    }

    fun getOrder(orderID: Int, callback: OrderCallback2) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        apiService.getOrder(orderID, token).enqueue(OrderCallback(callback))
    }

    fun cancelOrder(orderID: Int, cancellationReason: String?, callback: SuccessCallback) {
        val cancel = CancelOrderBody(cancellationReason)
        apiService.cancelReservedOrder(orderID, cancel)
            .enqueue(GenericResponseCallbackAdapter(callback))
    }

    fun submitReview(body: ReviewBody, callback: SuccessCallback) {
        // The path's order id is taken from the body, so body.orderId must be set before calling.
        apiService.reviewOrder(body.orderId, body)
            .enqueue(GenericResponseCallbackAdapter2(callback))
    }

    fun dismissReview(body: DismissReviewBody, callback: SuccessCallback) {
        apiService.dismissOrderReview(body.orderId, body)
            .enqueue(MessageResponseCallbackThird(callback))
    }

    fun loginWithGoogle(body: GoogleLoginBody, callback: GoogleLoginCallback2) {
        apiService.loginWithGoogle(body).enqueue(GoogleLoginCallback(callback))
    }

    fun loginWithFacebook(body: FacebookLoginBody, callback: FacebookLoginCallback2) {
        apiService.signUpWithFacebook(body).enqueue(FacebookLoginCallback(callback))
    }

    fun getActiveProviders(callback: ActiveProvidersCallback) {
        apiService.getActiveProviders().enqueue(ActiveProvidersCallback2(callback))
    }

    fun updateAuth(areaId: Int, callback: SuccessCallback) {
        val authBody = AuthBody()
        apiService.removeArea(areaId, authBody).enqueue(MessageCallback(callback))
    }

    fun updateAuthToken(areaId: Int, authToken: String?, callback: SuccessCallback) {
        val authBody = AuthBody()
        // The body's userToken is only overwritten when a token is supplied. A null argument
        // leaves the AuthBody default in place.
        authToken?.let { authBody.userToken = it }
        apiService.acceptTermsOfUse(areaId, authBody).enqueue(UpdateAuthTokenCallback(callback))
    }

    fun getAreas(callback: AreasCallback) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        apiService.getAreas(token).enqueue(AreasCallback2(callback))
    }

    /**
     * Sends an AreaBody with only active set, through the same edit endpoint that updateAreaById
     * uses with a full body.
     */
    fun setAreaActive(areaID: Int, active: Boolean, callback: SuccessCallback) {
        val areaBody = AreaBody()
        areaBody.active = active
        apiService.editArea(areaID, areaBody).enqueue(SetAreaActiveCallback(callback))
    }

    fun setFavorite(providerID: Int, callback: SuccessCallback) {
        val favoriteBody = FavoriteBody()
        favoriteBody.providerId = providerID
        apiService.removeFavouriteProvider(providerID, favoriteBody)
            .enqueue(SetFavoriteCallback(callback))
    }

    fun getOrderingInfo(items: List<OrderItem>, callback: OrderingInfoCallback2) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        // The item list is serialized to a JSON string and sent as a single parameter. An empty
        // list becomes "[]", and DateTime fields inside items use the adapter above.
        val itemsString = createGson().toJson(items)
        apiService.getOrderingInfo(itemsString, token, AppPrefs.getLanguage())
            .enqueue(OrderingInfoCallback(callback))
    }

    fun handlePaymentCallback(body: HPPCallbackBody, callback: OrderConfirmationCallback2) {
        apiService.submitHppCallback(body).enqueue(OrderConfirmationCallback(callback))
    }

    /**
     * This and the next four payment steps go through the payment service, so they get the longer
     * timeout and no automatic retry.
     */
    fun identifyShopper(body: IdentifyShopperBody, callback: PaymentCallback2) {
        paymentApiService.identifyShopperPayment(body).enqueue(PaymentCallback(callback))
    }

    fun challengeShopper(body: ChallengeShopperBody, callback: PaymentCallback2) {
        paymentApiService.continueChallengedPayment(body).enqueue(PaymentCallbackAdapter(callback))
    }

    fun redirectShopper(body: RedirectShopperBody, callback: PaymentCallback2) {
        paymentApiService.redirectShopperPayment(body).enqueue(PaymentTimeoutCallback(callback))
    }

    fun continueSwishPayment(body: ContinueSwishPaymentBody, callback: PaymentCallback2) {
        paymentApiService.continueSwishPayment(body).enqueue(PaymentCallbackAdapter3(callback))
    }

    fun continueMobilePayment(body: ContinueMobilePay2PaymentBody, callback: PaymentCallback2) {
        paymentApiService.continueMobilePay2Payment(body).enqueue(PaymentCallbackAdapter2(callback))
    }

    fun requestPayment(body: PaymentRequestBody, callback: PaymentCallback2) {
        paymentApiService.startPayment(body).enqueue(PaymentCallbackAdapter4(callback))
    }

    /**
     * Both the user id and the stored token are sent. The call is skipped without any callback
     * when the token is missing.
     */
    fun getIntercomDigest(userId: Int, callback: IntercomDigestCallback) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        apiService.getIntercomDigest(userId, token).enqueue(IntercomDigestCallbackAdapter(callback))
    }

    /**
     * Fetches a map from the server and hands it to the listener as a possibly null Map of string
     * to string.
     */
    fun getSettings(callback: SettingsCallback) {
        apiService.getLanguageChecksums().enqueue(MapCallbackAdapter(callback))
    }

    /**
     * Despite the name, this only fetches the language JSON and passes it to the listener as a
     * string. Applying it is left to the listener.
     */
    fun setAppLanguage(language: String, callback: SuccessCallback) {
        apiService.getLangJson(language).enqueue(StringResultCallbackAdapter(callback))
    }

    fun getCredits(instantTopUp: Int?, callback: CreditsCallback) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        // instantTopUp may be null and is forwarded unchanged together with token and language.
        apiService.getCredits(instantTopUp, token, AppPrefs.getLanguage())
            .enqueue(CreditsCallback2(callback))
    }

    fun getNotificationSettings(callback: NotificationSettingsCallback2) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        apiService.getNotificationSettings(AppPrefs.getLanguage(), token)
            .enqueue(NotificationSettingsCallback(callback))
    }

    fun muteNotifications(body: MuteNotificationsBody, callback: SuccessCallback) {
        apiService.muteNotifications(body).enqueue(GenericResponseCallback(callback))
    }

    fun disableNotifications(callback: SuccessCallback) {
        apiService.disableNotifications(DisableNotificationsBody()).enqueue(MessageResponseCallback(callback))
    }

    fun updateNotificationSettings(body: NotificationSettingsBody, callback: SuccessCallback) {
        apiService.setNotificationSettings(body).enqueue(GenericResponseCallbackAdapter6(callback))
    }

    // Blocking call; runs on the caller's thread
    val iterableToken: IterableJWTToken?
        get() = apiService.fetchIterableToken(AppPrefs.getToken()).execute().body()

    /**
     * Unlike most authenticated reads, this one does not check for a token first. A null token is
     * forwarded.
     */
    fun getSubscriptionGroups(callback: SubscriptionGroupsCallback2) {
        apiService.getSubscriptionGroups(AppPrefs.getLanguage(), AppPrefs.getToken())
            .enqueue(SubscriptionGroupsCallback(callback))
    }

    fun setSubscriptionGroup(subscriptionGroupId: String, body: SetSubscriptionGroupBody, callback: SuccessCallback) {
        apiService.setSubscriptionGroup(subscriptionGroupId, body)
            .enqueue(GenericResponseCallbackAdapter5(callback))
    }

    fun getStatistics(callback: StatisticsCallback2) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        apiService.getStatisticsData(AppPrefs.getLanguage(), token).enqueue(StatisticsCallback(callback))
    }

    /**
     * Offer details are requested with an optional token, so this works when no user is logged in.
     */
    fun getOffer(offerID: Int, callback: OfferCallback) {
        apiService.getOffer(offerID, AppPrefs.getLanguage(), AppPrefs.getToken())
            .enqueue(OfferResponseCallback(callback))
    }

    fun verifyCode(body: CodeBody, callback: GenericCallback) {
        apiService.enterCode(body).enqueue(GenericResultCallback(callback))
    }

    fun sendVerificationCode(body: CodeBody, callback: SuccessCallback) {
        apiService.removeCode(body).enqueue(VoidResponseCallback(callback))
    }

    fun sendMessage(message: String, callback: SuccessCallback) {
        apiService.sendLog(message).enqueue(NullableMessageCallback(callback))
    }

    fun sendLoginEmail(email: String, callback: SuccessCallback) {
        // Only the email is filled in on an otherwise default LoginBody before it is sent.
        val data = LoginBody()
        data.email = email
        apiService.sendPasswordChangeLink(data).enqueue(SendLoginEmailCallback(callback))
    }

    fun changePassword(body: PasswordChangeBody, callback: PasswordChangeCallback) {
        apiService.changePassword(body).enqueue(ChangePasswordCallbackAdapter(callback))
    }

    /**
     * The user id travels in the body, not in the URL.
     */
    fun deleteAccount(userId: Int, callback: SuccessCallback) {
        apiService.deleteUser(DeleteAccountBody(userId))
            .enqueue(GenericResponseCallbackAdapter7(callback))
    }

    fun suggestProvider(body: SuggestProviderBody, callback: SuccessCallback) {
        apiService.suggestProvider(body).enqueue(GenericResponseCallbackAdapter9(callback))
    }

    fun getCurrentTime(callback: CurrentTimeCallback) {
        apiService.getCurrentTime().enqueue(CurrentTimeCallbackAdapter(callback))
    }

    /**
     * Sends the target language, order id, text and optional token. The translated result arrives
     * through onTranslated.
     */
    fun translate(toLanguage: String, orderId: Int, text: String, callback: TranslationCallback) {
        apiService.translateText(toLanguage, orderId, text, AppPrefs.getToken())
            .enqueue(TranslationResponseCallback(callback))
    }

    fun deleteDeviceToken(body: DeleteDeviceTokenBody, callback: SuccessCallback) {
        apiService.deleteDeviceToken(body).enqueue(GenericResponseCallbackAdapter8(callback))
    }

    fun setLanguage(body: LangBody, callback: SuccessCallback) {
        apiService.editUserLanguage(body).enqueue(MessageResponseCallbackFourth(callback))
    }

    fun setFetched(areaID: Int, body: SetFetchedBody, callback: SuccessCallback) {
        apiService.setFetched(areaID, body).enqueue(GenericResponseCallbackAdapter4(callback))
    }

    /**
     * Sent with an optional token. The result may be null, so listeners must handle a null Env.
     */
    fun getEnv(callback: EnvCallback) {
        apiService.getEnv(AppPrefs.getToken()).enqueue(EnvCallbackAdapter(callback))
    }

    /**
     * Needs no token or language. The centre point is split into latitude and longitude, followed
     * by the radius value as given.
     */
    fun getOfferingStats(location: LatLng, radius: Double, callback: OfferingStatsCallback) {
        apiService.getOfferingStats(location.latitude, location.longitude, radius)
            .enqueue(StatsResponseCallback(callback))
    }

    fun getCreditCurrencyOptions(callback: CreditCurrencyOptionsCallback) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        apiService.getCreditCurrencyOptions(token).enqueue(CreditCurrencyOptionsCallback2(callback))
    }

    /**
     * The amount is an integer count of US dollars, and the target currency code is passed
     * alongside it. The request is skipped without any callback when there is no token.
     */
    fun getCreditsOrderingInfo(amountUSD: Int, currency: String, callback: CreditsOrderingInfoCallback) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        apiService.getCreditsOrderingInfo(amountUSD, currency, token, AppPrefs.getLanguage())
            .enqueue(CreditsOrderingCallbackAdapter(callback))
    }

    fun redirectPurchaseCallback(redirectCallbackBody: RedirectPurchaseCallbackBody, callback: RedirectOrderConfirmationCallback) {
        // This purchase step goes through the general service, not the payment service, so it uses
        // the 15-second timeout and connection retry.
        apiService.redirectPurchaseCallback(redirectCallbackBody).enqueue(PaymentResponseCallback(callback))
    }

    /**
     * Builds a body carrying only the enable flag. updateInfo and updateLocation send the same
     * preference as InfoBody.background.
     */
    fun setBackgroundLocation(isEnabled: Boolean, callback: SuccessCallback) {
        val newLocationSetting = BackgroundLocationBody()
        newLocationSetting.enableBackgroundLocation = isEnabled
        apiService.setBackgroundLocation(newLocationSetting)
            .enqueue(GenericResponseCallbackAdapter3(callback))
    }

    /**
     * Language is sent before the token here, matching the argument order of the service method.
     */
    fun getInvitationCode(callback: InvitationCodeCallback) {
        val token = AppPrefs.getToken()
        if (token == null) {
            return
        }
        apiService.getInvitationCode(AppPrefs.getLanguage(), token)
            .enqueue(InvitationCodeCallbackAdapter(callback))
    }
}
