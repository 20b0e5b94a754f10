/*
 * Lets the user pick a notification area by panning and zooming a map, where the visible region's
 * center and half-width become the area's location and radius. Firebase delivers the compact
 * provider list once, and markers are drawn when both that list and the map exist, whichever
 * arrives last. Each time the camera settles, the idle listener checks the radius against the
 * environment's limit, reverse-geocodes the center for the title on a coroutine, and counts
 * visible providers in range. An existing area arrives as JSON in the arguments and frames the
 * first camera position; saving posts the current view to the backend and pops the fragment.
 */
package account.settings

import org.greenrobot.eventbus.EventBus
import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import api.AnalyticsTracker
import api.FirebaseDatabaseRefs
import app.dialogs.GeoUtils
import app.dialogs.MapIcons
import app.prefs.MapDefaults
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.AddAreaBinding
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Area
import club.calravo.android.model.CompactProvider
import club.calravo.android.model.Env
import club.calravo.android.model.Profile
import club.calravo.android.model.post.AreaBody
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.ValueEventListener
import com.google.maps.android.SphericalUtil
import events.AddAreaClosedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.SessionManager
import java.io.IOException
import java.util.Locale

class AddAreaFragment : HomeFragment(), OnMapReadyCallback {
    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding throws if a callback
     * touches it while no view exists.
     */
    private var binding: AddAreaBinding? = null
    private val requireBinding get() = binding!!

    private var googleMap: GoogleMap? = null
    private var area: Area? = null
    private var providers: List<CompactProvider>? = null
    private var areaName: String? = null
    private var env: Env? = null
    private var profile: Profile? = null
    /**
     * Keeps the too-far title from being rewritten on every idle event while the map stays zoomed
     * out; cleared once the radius is back in range.
     */
    private var distanceWarningShown = false
    /**
     * Only the latest reverse-geocode may write the title; it is cancelled before each new one and
     * when the view is destroyed.
     */
    private var geocodeJob: Job? = null
    /**
     * Guards against drawing markers twice, since both onMapReady and the Firebase listener try to
     * draw them.
     */
    private var providersApplied = false

    /**
     * Adds one marker per provider, but marks providers needing a code the profile lacks as hidden
     * instead, and the camera idle listener then leaves those out of its count.
     */
    private fun drawProviderMarkers(
        providers: List<CompactProvider>?,
        googleMap: GoogleMap?,
        profile: Profile?
    ) {
        if (providers == null || googleMap == null) return
        for (provider in providers) {
            // A provider with a non-empty requiredCode is hidden when there is no profile at all
            // or the profile does not have that code.
            if (!provider.requiredCode.isNullOrEmpty()
                && (profile == null || !profile.hasCode(provider.requiredCode))
            ) {
                provider.isHidden = true
                continue
            }
            val options = MarkerOptions()
                .position(provider.position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.filtered_pin))
            googleMap.addMarker(options)
        }
    }

    /**
     * Runs the blocking Geocoder lookup on the IO dispatcher and returns null only when the
     * fragment has no context.
     */
    private suspend fun geocodeLocation(latLng: LatLng): String? = withContext(Dispatchers.IO) {
        context ?: return@withContext null
        val geocoder = Geocoder(context!!, Locale.getDefault())
        try {
            val addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            if (addresses != null && addresses.size > 0) {
                val address = addresses[0]

                val locality = address.locality
                val thoroughfare = address.thoroughfare
                // Prefers "street, town", then town alone, then street alone, skipping parts that
                // are null or the literal text "null".
                if (locality != null && thoroughfare != null) return@withContext "$thoroughfare, $locality"
                else if (locality != null && locality != "null") return@withContext locality
                else if (thoroughfare != null && thoroughfare != "null") return@withContext thoroughfare
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Falls back to raw coordinates at four decimals, for example 51.50735, -0.12776 gives
        // "51.5074, -0.1278".
        String.format("%.4f", latLng.latitude) + ", " +
                String.format("%.4f", latLng.longitude)
    }

    /**
     * Write location name in header.
     */
    private fun showLocationText(center: LatLng) {
        // Cancels any lookup still running for an earlier camera position so an older result can't
        // overwrite a newer one.
        geocodeJob?.cancel()
        geocodeJob = CoroutineScope(Dispatchers.Main).launch {
            // geocodeLocation only returns null without a context, so "Unknown" appears only then;
            // areaName is also what the save button sends.
            areaName = geocodeLocation(center) ?: "Unknown"
            requireBinding.titleText.text =
                areaName + " + " + Area.getRadiusString(measureRadiusKm(googleMap))
        }
    }

    /**
     * Returns half the visible width in kilometres, or 0.0 before the map is ready; callers use it
     * as the area radius.
     */
    private fun measureRadiusKm(googleMap: GoogleMap?): Double {
        if (googleMap == null) {
            return 0.0
        }
        val visibleRegion = googleMap.projection.visibleRegion
        val latLngBounds = visibleRegion.latLngBounds

        // Distance from the center to the bounds edge at the center's latitude.
        val b1 = latLngBounds.center
        val b2 = LatLng(latLngBounds.center.latitude, latLngBounds.southwest.longitude)
        val distance = GeoUtils.distance(b1, b2)
        // GeoUtils.distance is divided by 1000 here, and the callers treat the result as
        // kilometres.
        return distance / 1000  // Radius
    }

    /**
     * Called through getMapAsync once the map exists; it configures the map, installs the camera
     * idle listener, draws markers if providers already arrived, and moves the camera.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this@AddAreaFragment.googleMap = googleMap
        // The my-location layer is turned on only when either fine or coarse location permission
        // is already granted.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            googleMap.isMyLocationEnabled = true
        }
        try {
            val style = MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style)
            if (!googleMap.setMapStyle(style)) Log.e("AddAreaFragment", "Style parsing failed.")
        } catch (e: Resources.NotFoundException) {
            Log.e("AddAreaFragment", "Can't find map style.", e)
        }
        googleMap.uiSettings.isZoomControlsEnabled = true
        googleMap.uiSettings.isMapToolbarEnabled = false

        // Runs after every pan or zoom settles, and also after the first moveCamera below.
        this.googleMap!!.setOnCameraIdleListener {
            val visibleRegion = this.googleMap!!.projection.visibleRegion
            val latLngBounds = visibleRegion.latLngBounds
            val radiusKm = measureRadiusKm(this.googleMap)

            // Check it's not too distant.
            if (env != null && radiusKm > env!!.MAX_NOTIFICATION_DISTANCE) {
                if (!distanceWarningShown) requireBinding.titleText.setText(
                    StringResources.getString(R.string.notification_areas_too_far)
                )
                requireBinding.descriptionText.text = ""
                distanceWarningShown = true
                requireBinding.saveButton.isEnabled = false
                return@setOnCameraIdleListener
            }
            // Clears the title until the async geocode fills it in, and re-enables saving after a
            // too-far state.
            requireBinding.titleText.text = ""
            requireBinding.saveButton.isEnabled = true
            distanceWarningShown = false

            // Determine location text.
            showLocationText(latLngBounds.center)

            // Show number of providers in bounds.
            val reducedRadiusKm = radiusKm * 0.95f
            var inRange = 0
            if (providers != null) {
                for (provider in providers!!) {
                    if (provider.isHidden) continue
                    if (latLngBounds.contains(provider.position) &&
                        reducedRadiusKm >= GeoUtils.distance(
                            provider.position,
                            latLngBounds.center
                        ) / 1000
                    ) inRange++
                }
            }
            // Zero, one and many each use their own string, and the many string is formatted with
            // the count.
            if (inRange == 0) requireBinding.descriptionText.text =
                StringResources.getString(R.string.notification_areas_providers_none)
            else if (inRange == 1) requireBinding.descriptionText.text =
                StringResources.getString(R.string.notification_areas_providers_one)
            else requireBinding.descriptionText.text = StringResources.format(
                StringResources.getString(R.string.notification_areas_providers_many), inRange
            )
        }
        // Covers the case where Firebase answered before the map was ready.
        if (providers != null && !providersApplied) {
            drawProviderMarkers(providers, googleMap, profile)
            providersApplied = true
        }
        if (area != null) {
            val center = LatLng(
                area!!.latitude,
                area!!.longitude
            )
            // Radius is stored in km and converted to metres for computeOffset; points at 0, 90,
            // 180 and 270 degrees give a box, for example about 10 km across for a 5 km radius.
            val radiusMeters = area!!.radius * 1000
            val latLngBounds = LatLngBounds.Builder()
                .include(SphericalUtil.computeOffset(center, radiusMeters, 0.0))
                .include(SphericalUtil.computeOffset(center, radiusMeters, 90.0))
                .include(SphericalUtil.computeOffset(center, radiusMeters, 180.0))
                .include(SphericalUtil.computeOffset(center, radiusMeters, 270.0))
                .build()
            val size = MapIcons.instance.displaySize
            // Fits that box to the display size with zero padding, so the reopened view roughly
            // shows the saved radius again.
            googleMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    latLngBounds,
                    size.x, size.y, 0
                )
            )
        } else {
            // Try various sources to show where we are.
            val initLatLng = SessionManager.getUserLatLng()
            // Falls back in order: last known position at 12.5, then the env's IP-based bounds,
            // then MapDefaults.DEFAULT_LOCATION at 12.5.
            if (initLatLng != null) googleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    initLatLng,
                    12.5f
                )
            ) else {
                val env = SessionManager.getEnvironment()
                val initBoundaries =
                    if (env != null) env.defaultMapBoundariesBasedOnIP?.bounds else null
                if (initBoundaries != null) {
                    val displaySize = MapIcons.instance.displaySize
                    googleMap.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            initBoundaries,
                            displaySize.x, displaySize.y, 0
                        )
                    )
                } else googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        MapDefaults.DEFAULT_LOCATION,
                        12.5f
                    )
                )
            }
        }
    }

    /**
     * Starts the one-time provider fetch before any view exists and caches the environment and
     * profile used by the idle listener and marker filtering.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Listen for compact providers
        FirebaseDatabaseRefs.compactReference().addListenerForSingleValueEvent(providersListener)
        this.env = SessionManager.getEnvironment()
        this.profile = SessionManager.getProfile()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = AddAreaBinding.inflate(inflater, container, false)
        val args = arguments
        if (args != null) {
            // newInstance always stores Gson output, and Gson writes a null area as "null", which
            // parses back to null, so a new area and an edited one share this path.
            val areaString = args.getString("area")
            val gson = Backend.createGson()
            try {
                // If parsing fails, area stays null and the screen behaves as if a new area were
                // being added.
                this.area = gson.fromJson(areaString, Area::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return requireBinding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending geocode before the binding is cleared, because it would otherwise write
        // to a view that no longer exists.
        geocodeJob?.cancel()
        geocodeJob = null
        binding = null
        // Tells listeners on the default EventBus that this screen has closed, whether or not
        // anything was saved.
        EventBus.getDefault().post(AddAreaClosedEvent())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.toolbar.root.setNavigationOnClickListener { popBackStack() }
        requireBinding.toolbar.toolbarTitle.text = StringResources.getString(R.string.notification_areas_title)
        requireBinding.toolbar.root.inflateMenu(R.menu.menu_add_area)
        // A new area has nothing to remove, so the remove item is hidden.
        if (area == null) requireBinding.toolbar.root.menu.findItem(R.id.remove).isVisible =
            false
        requireBinding.toolbar.root.setOnMenuItemClickListener { item: MenuItem ->
            val id = item.itemId
            if (id == R.id.remove) {
                deleteArea()
                return@setOnMenuItemClickListener true
            }
            false
        }
        requireBinding.saveButton.text = StringResources.getString(R.string.notification_areas_save)

        // Get the map.
        val mapFragment = childFragmentManager.findFragmentById(R.id.areaMap) as SupportMapFragment
        // The map arrives asynchronously in onMapReady; until then the save button does nothing.
        mapFragment.getMapAsync(this@AddAreaFragment) // Sets it up.
        // The stored name shows only until the first camera idle event replaces the title.
        if (area != null) requireBinding.titleText.text = area!!.name
        else requireBinding.titleText.text = StringResources.getString(R.string.notification_areas_instructions)
        requireBinding.saveButton.setOnClickListener {
            // Without a map there is no region to save, so taps are ignored.
            if (googleMap == null) return@setOnClickListener
            showLoadingIndicator()
            val visibleRegion = googleMap!!.projection.visibleRegion
            val latLngBounds = visibleRegion.latLngBounds
            // Takes the area from exactly what is on screen, the view center and half-width, so
            // the saved circle matches the last idle check.
            val radiusKm = measureRadiusKm(googleMap)
            val newArea = AreaBody()
            newArea.latitude = latLngBounds.center.latitude
            newArea.longitude = latLngBounds.center.longitude
            newArea.radius = radiusKm
            // This is the last geocoded name and is null if no lookup has finished yet.
            newArea.name = areaName
            // An existing area is updated by its id, and otherwise a new one is submitted; both
            // close the screen on success and keep it open with a toast on failure.
            if (area != null) {
                Backend.updateAreaById(
                    area!!.id, newArea,
                    object : Backend.SuccessCallback {
                        override fun onSuccess(result: String?) {
                            hideLoadingIndicator()

                            // Now close the fragment.
                            popBackStack()
                        }

                        override fun onFailure(userError: String, message: String?) {
                            hideLoadingIndicator()
                            showShortToast(userError)
                        }
                    })
            } else {
                Backend.updateArea(
                    newArea,
                    object : Backend.SuccessCallback {
                        override fun onSuccess(result: String?) {
                            hideLoadingIndicator()

                            // Now close the fragment.
                            popBackStack()
                        }

                        override fun onFailure(userError: String, message: String?) {
                            hideLoadingIndicator()
                            showShortToast(userError)
                        }
                    })
            }
        }
    }

    /**
     * Sends the current area's id to Backend.updateAuth, closing the screen on success and showing
     * the error toast on failure; it does nothing for a new area.
     */
    private fun deleteArea() {
        if (area == null) return
        showLoadingIndicator()
        Backend.updateAuth(area!!.id, object : Backend.SuccessCallback {
            override fun onSuccess(result: String?) {
                hideLoadingIndicator()

                // Now close the fragment.
                popBackStack()
            }

            override fun onFailure(userError: String, message: String?) {
                hideLoadingIndicator()
                showShortToast(userError)
            }
        })
    }

    private val providersListener: ValueEventListener = object : ValueEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            Log.e("AddAreaFragment", "Database error")
            AnalyticsTracker.trackFirebaseInitError(databaseError.message)
        }

        // Collects every child that parses as a CompactProvider and skips children that come back
        // null.
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            val list = ArrayList<CompactProvider>()
            // Try to parse sites
            try {
                for (childSnapshot in dataSnapshot.children) {
                    val provider = childSnapshot.getValue(
                        CompactProvider::class.java
                    )
                    if (provider != null) list.add(provider)
                }
            } catch (e: DatabaseException) {
                AnalyticsTracker.trackFirebaseInitError("compact fail: " + e.message)
                // Any parse exception drops the whole list, leaving providers null, so no markers
                // are drawn and the count stays at zero.
                return
            }
            providers = list
            // Draws markers only if the map is already ready; otherwise onMapReady draws them
            // later.
            if (googleMap != null && !providersApplied) {
                drawProviderMarkers(providers, googleMap, profile)
                providersApplied = true
            }
        }
    }

    companion object {
        /**
         * Pass null to add a new area, or an existing area to edit or remove it; the area travels
         * as Gson JSON under "area".
         */
        fun newInstance(area: Area?): AddAreaFragment {
            val fragment = AddAreaFragment()
            val args = Bundle()
            val gson = Backend.createGson()
            try {
                args.putString("area", gson.toJson(area))
            } catch (e: Exception) {
            }
            fragment.arguments = args
            return fragment
        }
    }
}
