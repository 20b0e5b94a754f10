/*
 * Declares the app's HTTP endpoints for a Retrofit client. Each abstract method maps to one GET or
 * POST under /app and fills path segments, query parameters or a request body from its arguments.
 * The body is serialised by whatever converter the Retrofit instance is built with. Each method
 * returns a Call that sends nothing until it is executed or enqueued. The interface holds no
 * state: Retrofit generates the implementation at runtime, and several methods share a server path
 * and differ only in their body type.
 */
package api

import club.calravo.android.model.ActiveProviders
import club.calravo.android.model.Areas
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
import club.calravo.android.model.OrderConfirmation
import club.calravo.android.model.OrderContainer
import club.calravo.android.model.OrderingInfo
import club.calravo.android.model.Orders
import club.calravo.android.model.PaymentResponse
import club.calravo.android.model.ProfileContainer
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

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @POST("/app/deleteUser")
    fun deleteUser(@Body body: DeleteAccountBody): Call<GenericResponse>

    /**
     * If userToken is null, the request goes to /app/iterableJWT with no query string at all.
     */
    @GET("/app/iterableJWT")
    fun fetchIterableToken(
        @Query("userToken") userToken: String?
    ): Call<IterableJWTToken>

    @POST("/app/deleteDeviceToken")
    fun deleteDeviceToken(@Body body: DeleteDeviceTokenBody): Call<GenericResponse>

    @GET("/app/currentTime")
    fun getCurrentTime(): Call<CurrentTime>

    @GET("/app/tags")
    fun getTags(@Query("resqLang") resqLang: String?, @Query("userToken") userToken: String?): Call<Tags>

    @POST("/app/addArea")
    fun addArea(@Body body: AreaBody): Call<GenericResponse>

    /**
     * editUserLanguage and editUser both post to /app/editUser. They differ only in body type and
     * in how the reply is parsed: GenericResponse here, RegisterResponse in editUser.
     */
    @POST("/app/editUser")
    fun editUserLanguage(@Body body: LangBody): Call<GenericResponse>

    /**
     * Six methods post to /app/continuePayment: this one, continueSwishPayment,
     * identifyShopperPayment, redirectPurchaseCallback, continueMobilePay2Payment and
     * redirectShopperPayment. The server can tell them apart only by the body's content, and all
     * of them parse the reply as PaymentResponse, the same type startPayment returns.
     */
    @POST("/app/continuePayment")
    fun continueChallengedPayment(
        @Body body: ChallengeShopperBody
    ): Call<PaymentResponse>

    @POST("/app/editUser")
    fun editUser(
        @Body body: EditUserBody
    ): Call<RegisterResponse>

    @POST("/app/subscriptionGroup/{subscriptionGroupId}")
    fun setSubscriptionGroup(
        @Path("subscriptionGroupId") subscriptionGroupId: String,
        @Body body: SetSubscriptionGroupBody
    ): Call<GenericResponse>

    /**
     * The id fills the path and the nullable strings become query parameters. For example,
     * getOffer(42, "en", null) requests /app/offer/42?resqLang=en, and userToken is dropped
     * because it is null.
     */
    @GET("/app/offer/{offerId}")
    fun getOffer(
        @Path("offerId") offerId: Int,
        @Query("resqLang") resqLang: String?,
        @Query("userToken") userToken: String?
    ): Call<Offer>

    @GET("/app/activeProviders")
    fun getActiveProviders(): Call<ActiveProviders>

    /**
     * The area id goes in the URL while AuthBody travels as the POST body. blockProvider,
     * unblockProvider, acceptTermsOfUse and the favourite-provider calls use the same pattern.
     */
    @POST("/app/removeArea/{areaId}")
    fun removeArea(
        @Path("areaId") areaId: Int,
        @Body body: AuthBody
    ): Call<GenericResponse>

    /**
     * Passing null for limitTransactions omits that parameter, leaving any limit to the server.
     */
    @GET("/app/credits")
    fun getCredits(
        @Query("limitTransactions") limitTransactions: Int?,
        @Query("userToken") userToken: String?,
        @Query("resqLang") resqLang: String?
    ): Call<Credits>

    @POST("/app/unblockProvider/{providerId}")
    fun unblockProvider(
        @Path("providerId") providerId: Int,
        @Body body: AuthBody
    ): Call<GenericResponse>

    /**
     * The four non-null coordinates describe a latitude/longitude box and are always sent, in the
     * order declared. For example, maxLatitude 60.2 and minLatitude 60.1 yield
     * ?maxLatitude=60.2&maxLongitude=…&minLatitude=60.1&… before the optional resqLang and
     * userToken.
     */
    @GET("/app/searchTags")
    fun searchTags(
        @Query("maxLatitude") maxLatitude: Double,
        @Query("maxLongitude") maxLongitude: Double,
        @Query("minLatitude") minLatitude: Double,
        @Query("minLongitude") minLongitude: Double,
        @Query("resqLang") resqLang: String?,
        @Query("userToken") userToken: String?
    ): Call<SearchTags>

    @GET("/app/subscriptionGroups")
    fun getSubscriptionGroups(
        @Query("resqLang") resqLang: String?,
        @Query("userToken") userToken: String?
    ):Call<SubscriptionGroups>

    /**
     * Four methods post to /app/notificationSettings: disableNotifications, muteNotifications,
     * setNotificationSettings and setBackgroundLocation. Each sends its own body type and parses a
     * GenericResponse.
     */
    @POST("/app/notificationSettings")
    fun disableNotifications(@Body body: DisableNotificationsBody): Call<GenericResponse>

    @POST("/app/notificationSettings")
    fun muteNotifications(@Body body: MuteNotificationsBody): Call<GenericResponse>

    @POST("/app/startPayment")
    fun startPayment(@Body body: PaymentRequestBody): Call<PaymentResponse>

    /**
     * Unlike most GETs here, this one sends no user token or language; latitude, longitude and
     * radius are non-null and always present in the query.
     */
    @GET("/app/offeringStatistics")
    fun getOfferingStats(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("radius") radius: Double,
        ): Call<OfferingStats>

    /**
     * creditAmount is a non-null Int, so it is always sent, while currency, userToken and resqLang
     * are dropped when null.
     */
    @GET("/app/orderingInfoCredits")
    fun getCreditsOrderingInfo(
        @Query("creditAmount") creditAmount: Int,
        @Query("currency") currency: String?,
        @Query("userToken") userToken: String?,
        @Query("resqLang") resqLang: String?
    ): Call<CreditsOrderingInfo>

    @POST("/app/notificationSettings")
    fun setNotificationSettings(@Body body: NotificationSettingsBody): Call<GenericResponse>

    @POST("/app/cancelReservedOrder/{offerId}")
    fun cancelReservedOrder(@Path("offerId") offerId: Int, @Body body: CancelOrderBody): Call<GenericResponse>

    /**
     * The reply is returned as a raw OkHttp ResponseBody, not parsed, so the caller reads the text
     * itself and must close the body. The language argument is non-null and always sent as lang.
     */
    @GET("/app/lang.json")
    fun getLangJson(@Query("lang") language: String): Call<ResponseBody>

    /**
     * All requested items travel in one items string, and a null value omits the parameter.
     */
    @GET("/app/orderingInfo")
    fun getOrderingInfo(@Query("items") items: String?, @Query("userToken") userToken: String?, @Query("resqLang") resqLang: String?):  Call<OrderingInfo>

    @GET("/app/statisticsData")
    fun getStatisticsData(@Query("resqLang") resqLang: String?, @Query("userToken") userToken: String?):  Call<StatisticsData>

    @POST("/app/acceptTermsOfUse/{version}")
    fun acceptTermsOfUse(@Path("version") version: Int, @Body body: AuthBody): Call<GenericResponse>

    @POST("/app/blockProvider/{providerId}")
    fun blockProvider(@Path("providerId") providerId: Int, @Body body: AuthBody): Call<GenericResponse>


    @GET("/app/areas")
    fun getAreas(@Query("userToken") userToken: String?):  Call<Areas>

    @GET("/app/intercomDigest")
    fun getIntercomDigest(@Query("data") data: Int, @Query("userToken") userToken: String?):  Call<IntercomDigest>

    @POST("/app/editArea/{areaId}")
    fun editArea(@Path("areaId") areaId: Int, @Body body: AreaBody): Call<GenericResponse>

    /**
     * removeCode returns the raw ResponseBody, while enterCode on the same CodeBody parses a
     * GenericResponse.
     */
    @POST("/app/removeCode")
    fun removeCode(@Body body: CodeBody): Call<ResponseBody>

    @POST("/app/removeFavouriteProvider/{providerId}")
    fun removeFavouriteProvider(@Path("providerId") providerId: Int, @Body body: AuthBody): Call<GenericResponse>

    @GET("/app/orders")
    fun getOrders(@Query("userToken") userToken: String?, @Query("resqLang") resqLang: String?, @Query("limit") limit: Int?):  Call<Orders>

    @POST("/app/continuePayment")
    fun continueSwishPayment(@Body body: ContinueSwishPaymentBody): Call<PaymentResponse>

    @POST("/app/sendPasswordChangeLinkToEmail")
    fun sendPasswordChangeLink(@Body body: LoginBody): Call<GenericResponse>

    @GET("/app/notificationSettings")
    fun getNotificationSettings(@Query("resqLang") resqLang: String?, @Query("userToken") userToken: String?):  Call<NotificationSettings>

    /**
     * addDeviceToken and sendInfo both post to /app/sendInfo and differ only in body type.
     */
    @POST("/app/sendInfo")
    fun addDeviceToken(@Body body: AddDeviceTokenBody): Call<GenericResponse>

    @POST("/app/continuePayment")
    fun identifyShopperPayment(@Body body: IdentifyShopperBody): Call<PaymentResponse>

    @POST("/app/continuePayment")
    fun redirectPurchaseCallback(@Body body: RedirectPurchaseCallbackBody): Call<PaymentResponse>

    @POST("/app/enterCode")
    fun enterCode(@Body body: CodeBody): Call<GenericResponse>

    @GET("/app/invitationCode")
    fun getInvitationCode(@Query("resqLang") resqLang: String?, @Query("userToken") userToken: String?):  Call<InvitationCode>

    @POST("/app/dismissOrderReview/{offerId}")
    fun dismissOrderReview(@Path("offerId") offerId: Int, @Body body: DismissReviewBody): Call<GenericResponse>

    /**
     * The log text travels in the query parameter input of a GET, URL-encoded by Retrofit, and it
     * is non-null, so it is always sent.
     */
    @GET("/app/log")
    fun sendLog(@Query("input") log: String): Call<GenericResponse>

    @POST("/app/continuePayment")
    fun continueMobilePay2Payment(@Body body: ContinueMobilePay2PaymentBody): Call<PaymentResponse>

    /**
     * The checksums arrive as an unparsed ResponseBody, the same raw form getLangJson returns.
     */
    @GET("/app/languageChecksums")
    fun getLanguageChecksums(): Call<ResponseBody>

    /**
     * This is the only call that parses its reply as OrderConfirmation.
     */
    @POST("/app/HPPCallback")
    fun submitHppCallback(@Body body: HPPCallbackBody): Call<OrderConfirmation>

    @POST("/app/addFavouriteProvider/{providerId}")
    fun addFavouriteProvider(@Path("providerId") providerId: Int, @Body body: AuthBody): Call<GenericResponse>

    @GET("/app/codes")
    fun getCodes(@Query("userToken") userToken: String?, @Query("resqLang") resqLang: String?):  Call<Codes>

    @GET("/app/provider/{providerId}")
    fun getProvider(@Path("providerId") providerId: Int, @Query("resqLang") resqLang: String?, @Query("userToken") userToken: String?): Call<Provider>

    @GET("/app/profile")
    fun getProfile(@Query("userToken") userToken: String?): Call<ProfileContainer>

    /**
     * The target language is a non-null path segment; providerId is always sent, and a null text
     * or userToken is dropped from the query.
     */
    @GET("/app/translation/{toLanguage}")
    fun translateText(
        @Path("toLanguage") toLanguage: String,
        @Query("providerId") providerId: Int,
        @Query("text") text: String?,
        @Query("userToken") userToken: String?
    ): Call<TranslationResponse>

    /**
     * The order is looked up by an id named offerId in the path, while setFetched below names its
     * path id orderId.
     */
    @GET("/app/order/{offerId}")
    fun getOrder(
        @Path("offerId") offerId: Int,
        @Query("userToken") userToken: String?
    ): Call<OrderContainer>

    @POST("/app/setFetched/{orderId}")
    fun setFetched(
        @Path("orderId") orderId: Int,
        @Body body: SetFetchedBody
    ): Call<GenericResponse>

    @POST("/app/notificationSettings")
    fun setBackgroundLocation(@Body body: BackgroundLocationBody): Call<GenericResponse>

    /**
     * Facebook sign-up and Google login each send their own body type and parse a
     * provider-specific response.
     */
    @POST("/app/signUpWithFacebook")
    fun signUpWithFacebook(@Body body: FacebookLoginBody): Call<FacebookLoginResponse>

    @POST("/app/loginWithGoogle")
    fun loginWithGoogle(@Body body: GoogleLoginBody): Call<GoogleLoginResponse>

    @POST("/app/addInterestedUser")
    fun addInterestedUser(@Body body: AddInterestedUserBody): Call<GenericResponse>

    @POST("/app/removeCreditCard")
    fun removeCreditCard(@Body body: AuthBody): Call<GenericResponse>

    /**
     * login, registerNewUser and sendPasswordChangeLink all take a LoginBody but parse Token,
     * RegisterResponse and GenericResponse respectively.
     */
    @POST("/app/login")
    fun login(@Body body: LoginBody): Call<Token>

    @POST("/app/suggestProvider")
    fun suggestProvider(@Body body: SuggestProviderBody): Call<GenericResponse>

    @POST("/app/registerNewUser")
    fun registerNewUser(@Body body: LoginBody): Call<RegisterResponse>

    /**
     * The reply is left as a raw ResponseBody, so the caller interprets and closes it.
     */
    @POST("/app/changePassword")
    fun changePassword(@Body body: PasswordChangeBody): Call<ResponseBody>

    @GET("/app/env")
    fun getEnv(@Query("userToken") userToken: String?):  Call<Env>

    @POST("/app/reviewOrder/{offerId}")
    fun reviewOrder(@Path("offerId") offerId: Int, @Body body: ReviewBody): Call<GenericResponse>

    @POST("/app/sendInfo")
    fun sendInfo(@Body body: InfoBody): Call<GenericResponse>

    @GET("/app/creditCurrencyOptions")
    fun getCreditCurrencyOptions(@Query("userToken") userToken: String?): Call<CreditCurrencyOptions>

    /**
     * This is the last of the six methods that post to /app/continuePayment.
     */
    @POST("/app/continuePayment")
    fun redirectShopperPayment(@Body body: RedirectShopperBody): Call<PaymentResponse>
}
