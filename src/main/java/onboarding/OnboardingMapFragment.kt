/*
 * Runs the onboarding map screen: a styled map behind a stack of cards that leads the user from
 * location permission to sign-up, or, where no providers are found, to an email-interest form and
 * a provider suggestion. The fragment acts as a passive view, passing clicks, camera moves,
 * location fixes, login results and bus events to OnboardingMapPresenter, which calls back through
 * the OnboardingMapView methods to switch the visible card. Binding and presenter exist only from
 * onCreateView to onDestroyView. The map arrives asynchronously in onMapReady, and location
 * updates run between onResume and onPause once permission is held.
 */
package onboarding

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

import club.calravo.android.R
import club.calravo.android.model.Env
import club.calravo.android.ui.IntroActivity

import com.facebook.FacebookException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.SupportMapFragment

import com.facebook.CallbackManager
import com.facebook.FacebookCallback

import app.dialogs.LocationPermissions
import app.dialogs.MapIcons
import app.dialogs.ViewAnimations

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

import com.google.android.gms.maps.model.MapStyleOptions

import app.prefs.MapDefaults
import app.prefs.StringResources

import api.AnalyticsTracker

import app.ui.binding.OnboardingMapBinding

import events.EnvUpdatedEvent
import events.GooglePasswordLoginEvent
import events.GoogleSignInEvent
import events.PermissionsGrantedEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import session.SessionManager

import app.ui.HomeFragment

class OnboardingMapFragment : HomeFragment(), OnboardingMapView, OnMapReadyCallback {

    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is
     * cleared in onDestroyView.
     */
    private val binding get() = binding_!!
    /**
     * Created in onCreateView, so the Facebook callbacks registered in onCreate reach the
     * presenter only once the view exists.
     */
    private val presenter get() = presenter_!!
    private var binding_: OnboardingMapBinding? = null
    private var presenter_: OnboardingMapPresenter? = null
    /**
     * Created in onCreate; onActivityResult forwards to it so the Facebook SDK can deliver its
     * login result to the registered callback.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Stays null until onMapReady, so camera moves requested earlier through moveToDefaultBounds
     * do nothing.
     */
    private var googleMap: GoogleMap? = null
    private var locationClient: FusedLocationProviderClient? = null
    /**
     * Set from the current grant in onCreate and set to true after a granted permission request;
     * it gates both starting and stopping location updates.
     */
    private var locationPermissionGranted = false

    /**
     * A single instance is kept so removeLocationUpdates receives the same callback object that
     * requestLocationUpdates registered.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            super.onLocationResult(result)
            // Only the first location of each batch is used, and an empty batch is ignored.
            val location = result.locations.firstOrNull() ?: return
            presenter.onLocationChanged(location)
        }
    }

    /**
     * The Boolean from moveToDefaultBounds is ignored here, so an environment without bounds
     * leaves the camera where it is.
     */
    override fun setEnvironment(env: Env) {
        moveToDefaultBounds(env)
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Turn on the My Location layer and the related control on the map.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Either fine or coarse location is enough to show the blue dot layer.
            map.isMyLocationEnabled = true
        }
        // loadRawResourceStyle throws NotFoundException for a missing raw resource, and
        // setMapStyle returns false when the JSON does not parse; in both cases the map keeps its
        // default style.
        try {
            if (!map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))) {
                Log.e("OnboardingMapFragment", "Style parsing failed.")
            }
        } catch (e: Resources.NotFoundException) {
            Log.e("OnboardingMapFragment", "Can't find map style.", e)
        }

        // Hide the map's built-in controls
        googleMap?.uiSettings?.isZoomControlsEnabled = false
        googleMap?.uiSettings?.isCompassEnabled = false
        googleMap?.uiSettings?.isMapToolbarEnabled = false
        // Every time the camera settles, after a user gesture or a programmatic move, its position
        // goes to the presenter.
        map.setOnCameraIdleListener {
            onCameraIdle()
        }

        // Without IP-based bounds in the session environment, the camera falls back to
        // DEFAULT_LOCATION at zoom 2, which is a near-world view.
        if (!moveToDefaultBounds(SessionManager.getEnvironment()))
            googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(MapDefaults.DEFAULT_LOCATION, 2f))

        // The presenter is told last, so the style, listeners and first camera position are
        // already in place.
        presenter.onMapReady(map)
    }

    override fun setLoading(isLoading: Boolean) {
        binding.googleButton.isEnabled = isLoading
        binding.facebookButton.isEnabled = isLoading
        binding.emailButton.isEnabled = isLoading
    }

    override fun showLoadingIndicator() {
        binding.busyIndicatorShade.visibility = View.VISIBLE
    }

    override fun hideLoadingIndicator() {
        binding.busyIndicatorShade.visibility = View.GONE
    }

    override fun showLocationText(locationName: String) {
        binding.notHereText.text = StringResources.format(StringResources.getString(R.string.fragment_onboarding_map_nothere_title), locationName)
        binding.termsText.text = StringResources.format(StringResources.getString(R.string.fragment_onboarding_map_nothere_terms), locationName)
    }

    /**
     * The earlier cards are hidden outright, and only the suggestion form and thanks card take
     * part in the cross-fade, so a single card ends up on screen.
     */
    override fun showSuggestionThanks() {
        postEvent()
        binding.locationLayout.visibility = View.GONE
        binding.signupLayout.visibility = View.GONE
        binding.notHereLayout.visibility = View.GONE
        ViewAnimations.crossFadeSlow(binding.suggestLayout, binding.suggestThanksLayout)
    }

    /**
     * Of the five cards, only the sign-up and not-here cards take part in the cross-fade; the
     * location and suggestion cards are hidden.
     */
    override fun showNoProviders() {
        binding.locationLayout.visibility = View.GONE
        ViewAnimations.crossFadeSlow(binding.signupLayout, binding.notHereLayout)
        binding.suggestLayout.visibility = View.GONE
        binding.suggestThanksLayout.visibility = View.GONE
    }

    override fun showProviders() {
        ViewAnimations.crossFadeSlow(binding.locationLayout, binding.signupLayout)
        binding.notHereLayout.visibility = View.GONE
        binding.suggestLayout.visibility = View.GONE
        binding.suggestThanksLayout.visibility = View.GONE

        // The analytics event fires on every call, not only the first.
        AnalyticsTracker.trackSignupMethodSelected()
    }

    override fun showInterestAdded(email: String, location: String) {
        binding.thanksText.text = StringResources.format(StringResources.getString(R.string.fragment_onboarding_map_suggest_text), email, location)
    }

    override fun showInterestConfirmed() {
        postEvent()
        binding.locationLayout.visibility = View.GONE
        binding.signupLayout.visibility = View.GONE
        ViewAnimations.crossFadeSlow(binding.notHereLayout, binding.suggestLayout)
        binding.suggestThanksLayout.visibility = View.GONE
    }

    /**
     * Suppressed because isMyLocationEnabled needs a location permission, which the isGranted
     * check just before it confirms.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 75 is the location permission request
        if (requestCode != 75) {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (LocationPermissions.isGranted(requireActivity())) {
            locationPermissionGranted = true
            startLocationUpdates()
            googleMap?.isMyLocationEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here; afterwards only a granted permission result changes it.
        locationPermissionGranted = LocationPermissions.isGranted(requireActivity())

        callbackManager = CallbackManager.Factory.create()
        // Registration happens once per fragment instance; error, success and cancel each go to a
        // presenter method.
        LoginManager.getInstance().registerCallback(callbackManager!!, object : FacebookCallback<LoginResult> {
            override fun onError(e: FacebookException) {
                presenter.onFacebookError(e)
            }

            override fun onSuccess(result: LoginResult) {
                presenter.loginWithFacebook(result)
            }

            override fun onCancel() {
                presenter.onPause()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding_ = OnboardingMapBinding.inflate(inflater, container, false)
        presenter_ = OnboardingMapPresenter(this)
        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the layout has no SupportMapFragment with this id among the child
        // fragments.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // The initial state shows only the location card; the presenter's view calls reveal the
        // others.
        binding.locationLayout.visibility = View.VISIBLE
        binding.signupLayout.visibility = View.GONE
        binding.notHereLayout.visibility = View.GONE
        binding.suggestLayout.visibility = View.GONE
        binding.suggestThanksLayout.visibility = View.GONE

        binding.locationTitle.text = StringResources.getString(R.string.fragment_onboarding_map_location_title)
        binding.locationText.text = StringResources.getString(R.string.fragment_onboarding_map_location_text)
        binding.signupText.text = StringResources.getString(R.string.fragment_onboarding_map_signup_text)
        binding.emailEditTextLayout.hint = StringResources.getString(R.string.fragment_onboarding_map_nothere_email)
        binding.thanksTitleText.text = StringResources.getString(R.string.fragment_onboarding_map_suggest_title)
        binding.suggestText.text = StringResources.getString(R.string.fragment_onboarding_map_suggest_question)
        binding.suggestEditTextLayout.hint = StringResources.getString(R.string.fragment_onboarding_map_suggest_hint)
        binding.suggestThanksTitleText.text = StringResources.getString(R.string.fragment_onboarding_map_thanks_title)
        binding.suggestThanksText.text = StringResources.getString(R.string.fragment_onboarding_map_thanks_text)

        binding.locationButton.text = StringResources.getString(R.string.fragment_onboarding_map_location_allow)
        binding.locationButton.setOnClickListener { onAllowLocationClicked() }

        binding.skipLocationText.text = StringResources.getString(R.string.fragment_onboarding_map_location_skip)
        binding.skipLocationText.setOnClickListener { onSkipLocationClicked() }

        binding.googleButton.setText(StringResources.getStringByKey("login.continueWithGoogle"))
        binding.googleButton.setOnClickListener { onGoogleSignInClicked() }

        binding.facebookButton.text = StringResources.getString(R.string.fragment_login_intro_facebook)
        binding.facebookButton.setOnClickListener { onFacebookClicked() }

        binding.emailButton.text = StringResources.getString(R.string.fragment_login_intro_email)
        binding.emailButton.setOnClickListener { onEmailClicked() }

        binding.skipText.text = StringResources.getString(R.string.fragment_onboarding_lastpage_skip)
        binding.skipText.setOnClickListener { onSkipLastPageClicked() }

        // Overwrites the hint set on the same layout earlier in this method, so this string is the
        // one shown.
        binding.emailEditTextLayout.hint = StringResources.getString(R.string.fragment_login_edittext_email)
        binding.newsletterButton.text = StringResources.getString(R.string.fragment_onboarding_map_nothere_send)
        binding.newsletterButton.setOnClickListener { onNotHereSendClicked() }

        binding.skipNewsletterText.text = StringResources.getString(R.string.fragment_onboarding_map_nothere_skip)
        binding.skipNewsletterText.setOnClickListener { onNotHereSkipClicked() }

        // Tapping the email field expands the not-here card instead of submitting.
        binding.emailEditText.setOnClickListener { onNotHereShowClicked() }

        binding.submitRestaurantsButton.text = StringResources.getString(R.string.fragment_onboarding_map_suggest_send)
        binding.submitRestaurantsButton.setOnClickListener { onSuggestSendClicked() }

        binding.skipSubmitRestaurantsText.text = StringResources.getString(R.string.fragment_onboarding_map_suggest_skip)
        binding.skipSubmitRestaurantsText.setOnClickListener { onSkipSuggestClicked() }

        binding.suggestThanksButton.text = StringResources.getString(R.string.fragment_onboarding_map_thanks_close)
        binding.suggestThanksButton.setOnClickListener { v: View? -> onCloseThanksClicked() }

        binding.busyIndicatorShade.setOnClickListener { onBusyIndicatorShadeClicked() }
    }

    /**
     * Tapping the busy shade dismisses it.
     */
    private fun onBusyIndicatorShadeClicked() {
        hideLoadingIndicator()
    }

    private fun onCloseThanksClicked() {
        presenter.postCloseEvent()
    }

    private fun onSkipSuggestClicked() {
        presenter.postResetEvent()
    }

    /**
     * Both skip actions post the same PermissionsGrantedEvent that the last onboarding page uses.
     */
    private fun onNotHereSkipClicked() {
        EventBus.getDefault().post(PermissionsGrantedEvent())
    }

    private fun onSkipLastPageClicked() {
        EventBus.getDefault().post(PermissionsGrantedEvent())
    }

    private fun onSuggestSendClicked() {
        // Surrounding whitespace is trimmed before the suggestion reaches the presenter.
        presenter.suggestProvider(binding.suggestEditText.text.toString().trim())
    }

    private fun onNotHereShowClicked() {
        binding.termsLayout.visibility = View.VISIBLE
        binding.newsletterButton.visibility = View.VISIBLE
        // The height is changed on the existing LayoutParams object, so requestLayout is needed
        // for the new height to take effect.
        binding.notHereLayout.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.notHereLayout.requestLayout()
    }

    private fun onNotHereSendClicked() {
        // The email check rejects empty text and text without '@': "ab" bounces the email field,
        // "a@b" passes on to the terms check. The email is checked before the checkbox, so only
        // one field bounces per tap.
        if (binding.emailEditText.text!!.isEmpty() || !binding.emailEditText.text!!.contains("@")) {
            ViewAnimations.bounceMedium(binding.emailEditText)
            return
        } else if (!binding.termsCheckbox.isChecked) {
            ViewAnimations.bounceMedium(binding.termsCheckbox)
            return
        }
        // The presenter is reached only when both checks pass.
        presenter.addInterestedUser(binding.emailEditText.text.toString().trim())
    }

    private fun onEmailClicked() {
        presenter.showEmailLogin()
    }

    private fun onFacebookClicked() {
        AnalyticsTracker.logSignupMethod("facebook")
        // Asks for the public_profile and email read permissions; the result comes back through
        // onActivityResult, then callbackManager, then the callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    /**
     * The cast throws if the host activity is not an IntroActivity; this fragment gets Google
     * tokens only through onGoogleSignInEvent.
     */
    private fun onGoogleSignInClicked() {
        (activity as IntroActivity).startGoogleSignIn()
    }

    private fun onSkipLocationClicked() {
        presenter.skipLocation()
    }

    private fun onAllowLocationClicked() {
        presenter.onAttach()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, so the @Subscribe handlers run
        // only while the fragment is started; active providers are fetched again on each start.
        EventBus.getDefault().register(this)
        presenter.fetchActiveProviders()
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopLocationUpdates in onPause, so fixes arrive only while the fragment is
        // resumed.
        startLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter drops its view reference before both fields are cleared, so it stops
        // calling into this view.
        presenter.detachView()
        presenter_ = null
        binding_ = null
    }

    /**
     * Does nothing without permission or an attached context; the fused client is created once and
     * reused on later calls from onResume and the permission result.
     */
    private fun startLocationUpdates() {
        if (locationPermissionGranted) {
            try {
                if (context == null) return
                if (locationClient == null)
                    locationClient = LocationServices.getFusedLocationProviderClient(requireContext())
                // Asks for a fix every 5000 ms, and never faster than 5000 ms, at balanced power
                // accuracy.
                val locationRequest = LocationRequest.create().apply {
                    interval = 5000
                    fastestInterval = 5000
                    priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                }
                locationClient?.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
    }

    private fun stopLocationUpdates() {
        // Without permission no updates were requested, so there is nothing to remove; a client
        // that was never created is skipped by the safe call.
        if (!locationPermissionGranted)
            return
        locationClient?.removeLocationUpdates(locationCallback)
    }

    private fun onCameraIdle() {
        // The listener is registered only in onMapReady after googleMap is assigned, so the map is
        // non-null here.
        presenter.onCameraMoved(googleMap!!.cameraPosition)
    }

    /**
     * With greenrobot's default thread mode, these handlers run on the thread that posts the event
     * and forward to the presenter.
     */
    @Subscribe
    fun onEnvUpdatedEvent(event: EnvUpdatedEvent) {
        presenter.applyEnvironment(event.env)
    }

    @Subscribe
    fun onGoogleSignInEvent(event: GoogleSignInEvent) {
        presenter.loginWithGoogle(event.token)
    }

    @Subscribe
    fun onGooglePasswordLoginEvent(event: GooglePasswordLoginEvent) {
        presenter.loginWithEmailPassword(event.email, event.password)
    }

    /**
     * Returns true whenever the environment has IP-based bounds, even while the map is not ready
     * and nothing moves; false tells onMapReady to use its fallback.
     */
    private fun moveToDefaultBounds(env: Env?): Boolean {
        if (env?.defaultMapBoundariesBasedOnIP?.bounds != null) {
            // Fit the bounds into the upper half of the display
            val size = MapIcons.getDisplaySize()
            // The padding is 20 dp in pixels, truncated: at a density of 2.625 it is 52.5, giving
            // 52 px.
            val myCenterOffset = MapIcons.dpToPx(20).toInt()
            googleMap?.let {
                // The bounds are fitted into a box as wide as the display and half its height: on
                // a 1080×2340 display that box is 1080×1170 px.
                it.moveCamera(CameraUpdateFactory.newLatLngBounds(env.defaultMapBoundariesBasedOnIP.bounds!!, size.x, size.y / 2, myCenterOffset))
            }
            return true
        }

        return false
    }

    companion object {
        /**
         * Takes no arguments and sets up nothing beyond the plain constructor.
         */
        fun create(): OnboardingMapFragment {
            return OnboardingMapFragment()
        }
    }
}
