/*
 * Drives an onboarding screen that shows a map of active providers, finds the user's location and
 * offers Facebook, Google and email login. Each valid location update is stored in SessionManager
 * and reverse-geocoded into a locality for the view. The first valid update after attach also
 * centers the map. The camera move that follows decides whether any provider pin is visible, and
 * so whether the view shows providers or no providers. Providers and the GoogleMap can arrive in
 * either order, so pins and centering are applied from both sides. Login results go out as
 * EventBus events.
 */
package onboarding

import org.greenrobot.eventbus.EventBus
import android.location.Address
import android.location.Geocoder
import android.location.Location

import app.dialogs.GeoUtils
import app.prefs.StringResources

import api.AnalyticsTracker

import com.facebook.login.LoginResult

import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.ActiveProvider
import club.calravo.android.model.ActiveProviders
import club.calravo.android.model.Env
import club.calravo.android.model.FacebookLoginResponse
import club.calravo.android.model.GoogleLoginResponse
import club.calravo.android.model.Token
import club.calravo.android.model.post.AddInterestedUserBody
import club.calravo.android.model.post.FacebookLoginBody
import club.calravo.android.model.post.GoogleLoginBody
import club.calravo.android.model.post.LoginBody
import club.calravo.android.model.post.SuggestProviderBody

import com.facebook.FacebookException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.IOException
import java.util.Locale

import events.EmailLoginEvent
import events.FacebookLoginEvent
import events.FacebookSignupEvent
import events.NavigateTermsEvent
import events.PermissionsGrantedEvent


import session.SessionManager

class OnboardingMapPresenter(view: OnboardingMapView?) {

    /**
     * Cleared by detachView; every backend callback reaches the view through safe calls, so
     * responses that arrive after detach leave the view untouched.
     */
    var view: OnboardingMapView? = view
        private set

    /**
     * Set by onAttach; applyEnvironment only forwards before it, and centering only happens after
     * it.
     */
    private var ready = false
    /**
     * Becomes true on the first valid location once a context exists, and is never reset, so later
     * location updates do not move the camera again.
     */
    private var centered = false
    /**
     * Raised by centerMap and cleared by the next onCameraMoved, so only the camera move the
     * presenter started is checked for nearby providers.
     */
    private var pendingCameraMove = false
    private var googleMap: GoogleMap? = null
    private var providers: ActiveProviders? = null
    /**
     * Last reverse-geocoding result; null until a lookup succeeds, and overwritten with null when
     * one fails. suggestProvider and addInterestedUser read its locality and country fields.
     */
    private var address: Address? = null

    /**
     * A null env is ignored, and so is any env that arrives after onAttach has set ready.
     */
    fun applyEnvironment(env: Env?) {
        if (env != null && !ready) {
            view?.setEnvironment(env)
        }
    }

    fun onAttach() {
        ready = true
        view?.showProgress()
        view?.requestLocationPermission()
    }

    /**
     * Locations rejected by GeoUtils.isValid are dropped entirely, and the progress indicator
     * stays shown.
     */
    fun onLocationChanged(location: Location) {
        if (GeoUtils.isValid(location)) {
            view?.hideProgress()
            SessionManager.setUserLatLng(LatLng(location.latitude, location.longitude))
            updateLocationText(SessionManager.getUserLatLng())

            // If the map is not ready yet, centered still becomes true while centerMap does
            // nothing; onMapReady then sees centered && ready and centers the map itself.
            if (ready && !centered) {
                if (view?.getContext() != null) {
                    centered = true
                    centerMap(SessionManager.getUserLatLng())
                }
            }
        }
    }

    /**
     * The analytics event is tracked right away and does not wait for the response. The providers
     * are kept so that onMapReady can draw pins if the map arrives later.
     */
    fun fetchActiveProviders() {
        Backend.getActiveProviders(object : Backend.ActiveProvidersCallback {
            override fun onActiveProvidersLoaded(providers: ActiveProviders) {
                this@OnboardingMapPresenter.providers = providers
                loadPins(providers.activeProviders)
            }

            override fun onFailure(userError: String, message: String?) {
                view?.showError(userError)
            }
        })
        AnalyticsTracker.instance.trackOnboardingMap()
    }

    fun skipLocation() {
        view?.showProviders()
    }

    fun onFacebookError(exception: FacebookException) {
        view?.showErrorDialog(StringResources.instance.getString(R.string.oops), exception.localizedMessage)
        AnalyticsTracker.instance.trackFailedRegister("facebook", exception.message)
    }

    /**
     * setLoading(false) is called before the request, and each of the four callbacks calls
     * setLoading(true) first.
     */
    fun loginWithFacebook(loginResult: LoginResult) {
        view?.setLoading(false)
        // The Facebook token is captured so the token-error and email-error callbacks can pass it
        // on to the terms or Facebook signup flows.
        val token = loginResult.accessToken.token
        val body = FacebookLoginBody().apply {
            facebookAccessToken = token
        }
        Backend.loginWithFacebook(body, object : Backend.FacebookLoginCallback2 {
            override fun onFacebookLoginLoaded(response: FacebookLoginResponse) {
                view?.setLoading(true)
                EventBus.getDefault().post(FacebookLoginEvent(response.userToken, response.newUser))
                // A successful response always posts the login event; newUser only chooses between
                // sign-up and login tracking.
                if (response.newUser) {
                    AnalyticsTracker.instance.trackSignUp("facebook")
                } else {
                    AnalyticsTracker.instance.trackLogin("facebook")
                }
            }

            override fun onFailure(userError: String, message: String?) {
                view?.setLoading(true)
                view?.showErrorDialog(StringResources.instance.getString(R.string.oops), userError)
                AnalyticsTracker.instance.trackFailedRegister("facebook", message ?: userError)
            }

            override fun onFacebookTokenError(message: String?) {
                view?.setLoading(true)
                EventBus.getDefault().post(NavigateTermsEvent(token, null, null, true))
            }

            override fun onFacebookEmailError(message: String?) {
                view?.setLoading(true)
                EventBus.getDefault().post(FacebookSignupEvent(token, true))
            }
        })
    }

    fun onPause() {}

    fun showEmailLogin() {
        AnalyticsTracker.instance.logSignupMethod("email")
        EventBus.getDefault().post(EmailLoginEvent(true))
    }

    fun postCloseEvent() {
        EventBus.getDefault().post(PermissionsGrantedEvent())
    }

    fun postResetEvent() {
        EventBus.getDefault().post(PermissionsGrantedEvent())
    }

    /**
     * Only the view is dropped; ready, centered, the map and providers keep their values.
     */
    fun detachView() {
        view = null
    }

    /**
     * Draws pins if providers are already loaded. Centers the map only when a location update has
     * already set centered while attached.
     */
    fun onMapReady(map: GoogleMap) {
        googleMap = map
        loadPins(providers?.activeProviders)

        if (centered && ready) {
            centerMap(SessionManager.getUserLatLng())
        }
    }

    fun onCameraMoved(cameraPosition: CameraPosition) {
        // Only evaluated once after the presenter itself moved the camera
        if (pendingCameraMove && googleMap != null) {
            pendingCameraMove = false
            // The visible bounds are read after the animation, and the loop stops at the first
            // provider position inside them. If the provider list is null or empty,
            // isProviderNearby stays false and showNoProviders is called.
            val bounds: LatLngBounds = googleMap!!.projection.visibleRegion.latLngBounds
            var isProviderNearby = false
            if (providers?.activeProviders != null) {
                for (provider in providers!!.activeProviders!!) {
                    if (bounds.contains(provider.position)) {
                        isProviderNearby = true
                        break
                    }
                }
            }
            if (isProviderNearby) {
                view?.showProviders()
            } else {
                view?.showNoProviders()
            }
        }
    }

    /**
     * The map is cleared first, so the repeated calls from fetchActiveProviders and onMapReady do
     * not stack duplicate markers. A null list or a missing map leaves the map as it is.
     */
    private fun loadPins(providers: List<ActiveProvider>?) {
        if (providers != null && googleMap != null) {
            googleMap!!.clear()
            for (provider in providers) {
                val marker = MarkerOptions()
                        .position(provider.position)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.filtered_pin))
                googleMap!!.addMarker(marker)
            }
        }
    }

    /**
     * Does nothing without both a location and a map. Otherwise it raises pendingCameraMove before
     * animating, so onCameraMoved checks the bounds that result.
     */
    private fun centerMap(location: LatLng?) {
        if (location != null && googleMap != null) {
            val update = CameraUpdateFactory.newLatLngZoom(location, 9f)
            pendingCameraMove = true
            googleMap!!.animateCamera(update)
        }
    }

    /**
     * Runs on the IO dispatcher and asks for at most one result. Returns null when the location is
     * null, the view has no context, no address is found, or an IOException occurs.
     */
    private suspend fun geocode(location: LatLng?): Address? {
        return withContext(Dispatchers.IO) {
            if (location != null && view?.getContext() != null) {
                val geocoder = Geocoder(view?.getContext()!!, Locale.getDefault())
                try {
                    val addresses: MutableList<Address>? = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                    if (addresses != null && addresses.size > 0) {
                        return@withContext addresses[0]
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return@withContext null
        }
    }

    /**
     * Prefers the locality, then the country name, else an empty string. For example, an address
     * with a null locality and a country name set yields the country name.
     */
    private fun formatLocality(address: Address?): String {
        if (address == null) {
            return ""
        }
        val locality = address.locality
        return locality ?: address.countryName ?: ""
    }

    private fun updateLocationText(location: LatLng?) {
        // Each call makes a fresh scope on Main, so several lookups can run at once. The address
        // field ends up holding whichever result completes last, and the view is updated on the
        // main thread.
        val job = CoroutineScope(Dispatchers.Main)
        job.launch {
            address = geocode(location)
            view?.showLocationText(formatLocality(address))
        }
    }

    /**
     * On success this posts the same FacebookLoginEvent used by the social logins, with newUser
     * fixed to false. The error title is looked up by key rather than by resource id.
     */
    fun loginWithEmailPassword(email: String, password: String) {
        view?.setLoading(false)
        val body = LoginBody().apply {
            this.email = email
            this.password = password
        }
        Backend.login(body, object : Backend.TokenCallback {
            override fun onTokenLoaded(token: Token?) {
                EventBus.getDefault().post(FacebookLoginEvent(token!!.userToken, false))
                AnalyticsTracker.instance.trackLogin("email_google")
                view?.setLoading(true)
            }

            override fun onFailure(userError: String, message: String?) {
                view?.showErrorDialog(StringResources.instance.getStringByKey("common.oops"), userError)
                view?.setLoading(true)
                AnalyticsTracker.instance.trackFailedLogin("email_google", message ?: userError)
            }
        })
    }

    /**
     * The flow matches Facebook login, except that needsToAcceptTermsOfUse sends the whole
     * response on to the terms screen instead of posting the login event.
     */
    fun loginWithGoogle(token: String) {
        view?.setLoading(false)
        val body = GoogleLoginBody(token)
        Backend.loginWithGoogle(body, object : Backend.GoogleLoginCallback2 {
            override fun onGoogleLoginLoaded(response: GoogleLoginResponse) {
                view?.setLoading(true)
                if (response.newUser) {
                    AnalyticsTracker.instance.trackSignUp("google")
                } else {
                    AnalyticsTracker.instance.trackLogin("google")
                }
                if (response.needsToAcceptTermsOfUse) {
                    EventBus.getDefault().post(NavigateTermsEvent(null, response, null, true))
                } else {
                    EventBus.getDefault().post(FacebookLoginEvent(response.userToken, response.newUser))
                }
            }

            override fun onFailure(userError: String, message: String?) {
                view?.setLoading(true)
                view?.showErrorDialog(StringResources.instance.getString(R.string.oops), userError)
                AnalyticsTracker.instance.trackFailedRegister("google", message)
            }
        })
    }

    /**
     * The location fields come from the last geocoded address and are sent as null when no lookup
     * has succeeded yet.
     */
    fun suggestProvider(suggestions: String) {
        val locality = address?.locality
        val countryCode = address?.countryCode
        val countryName = address?.countryName
        view?.showProgress()
        val body = SuggestProviderBody(suggestions, "123", locality, countryCode, countryName)
        Backend.suggestProvider(body, object : Backend.SuccessCallback {
            override fun onSuccess(message: String?) {
                view?.hideProgress()
                view?.showSuggestionThanks()
            }

            override fun onFailure(userError: String, message: String?) {
                view?.hideProgress()
                view?.showErrorDialog(StringResources.instance.getString(R.string.oops), userError)
            }
        })
    }

    /**
     * On success the view gets the email with the formatted locality, then a separate
     * confirmation.
     */
    fun addInterestedUser(email: String) {
        val locality = address?.locality
        val countryCode = address?.countryCode
        val countryName = address?.countryName
        view?.showProgress()
        val body = AddInterestedUserBody(email, locality, countryCode, countryName)
        Backend.addInterestedUser(body, object : Backend.SuccessCallback {
            override fun onSuccess(message: String?) {
                view?.hideProgress()
                view?.showInterestAdded(email, formatLocality(address))
                view?.showInterestConfirmed()
            }

            override fun onFailure(userError: String, message: String?) {
                view?.hideProgress()
                view?.showErrorDialog(StringResources.instance.getString(R.string.oops), userError)
            }
        })
    }

    companion object
}
