/*
 * Stands in for the Google Maps renderer in Robolectric tests. showMap reads, by reflection, the
 * callbacks a SupportMapFragment queued from getMapAsync and hands each a GoogleMap whose delegate
 * is a FakeMap proxy. CameraUpdateFactory calls return wrapped lambdas, and the map's move and
 * animate calls unwrap them and run them against the FakeMap, which updates its target, zoom and
 * region, then posts the idle listener to the main looper. A FakeMap must be constructed before
 * any CameraUpdateFactory or BitmapDescriptorFactory call, because its init installs those
 * factories' delegates.
 */
package club.calravo.android.jobs

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import club.calravo.android.AppHost
import club.calravo.android.R
import com.google.android.gms.dynamic.DeferredLifecycleHelper
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zze as IBitmapDescriptorFactory
import com.google.android.gms.internal.maps.zzt as IMarkerDelegate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.internal.zzn as IOnCameraIdleListener
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import java.lang.reflect.Proxy
import kotlin.math.ln
import kotlin.math.pow

/**
 * What the maps library does once its renderer is up: hands the map to the callbacks that
 * getMapAsync left with [screen]'s map fragment (queued there until then).
 */
@Suppress("UNCHECKED_CAST")
fun showMap(host: AppHost, screen: Fragment): FakeMap {
    val fragment = screen.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
    // single() throws unless exactly one declared field of SupportMapFragment has the lifecycle
    // helper's type.
    val helper = SupportMapFragment::class.java.declaredFields.single { DeferredLifecycleHelper::class.java.isAssignableFrom(it.type) }
        .apply { isAccessible = true }.get(fragment)
    // Likewise, the helper must have exactly one field typed List; that field holds the callbacks
    // queued by getMapAsync.
    val callbacks = helper.javaClass.declaredFields.single { it.type == List::class.java }.apply { isAccessible = true }.get(helper) as List<OnMapReadyCallback>
    val map = FakeMap()
    // toList copies the queue first, so a callback that changes the helper's list doesn't disturb
    // this loop.
    callbacks.toList().forEach { it.onMapReady(map.map) }
    // Runs the idle listeners that the callbacks' camera moves posted, before the test looks at
    // the screen.
    host.settle()
    return map
}

/**
 * The map the presenter talks to, in place of the renderer Robolectric can't run: play-services
 * maps' own GoogleMap and CameraUpdateFactory over delegates that keep a camera (a target and a
 * zoom, and the region they show). After each camera move the renderer calls its idle listener
 * from the main loop; so does this map.
 */
class FakeMap {
    /**
     * Null until the presenter registers a listener, and again if it registers null.
     */
    private var idle: IOnCameraIdleListener? = null
    private var target = LatLng(0.0, 0.0)
    /**
     * The camera before any move; the presenter sees these values through getCameraPosition and
     * getVisibleRegion.
     */
    private var zoom = 2f
    private var region = LatLngBounds(LatLng(-1.0, -1.0), LatLng(1.0, 1.0))

    val map: GoogleMap = GoogleMap(proxy(IGoogleMapDelegate::class.java) { name, args ->
        when (name) {
            "getCameraPosition" -> CameraPosition(target, zoom, 0f, 0f)
            "moveCamera", "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" -> {
                // The CameraUpdate's wrapper holds the lambda built in init, so only updates made
                // through CameraUpdateFactory can be run here.
                ObjectWrapper.unwrap<(FakeMap) -> Unit>(args[0] as IObjectWrapper)(this)
                // Posted rather than called, so the listener fires after the move call has
                // returned, once the main looper runs.
                Handler(Looper.getMainLooper()).post { idle?.onCameraIdle() }
                null
            }
            "setOnCameraIdleListener" -> { idle = args[0] as IOnCameraIdleListener?; null }
            "getUiSettings" -> proxy(IUiSettingsDelegate::class.java) { _, _ -> null }
            "addMarker" -> {
                // A var, so the marker's setPosition changes what its getPosition later returns.
                var position = (args[0] as MarkerOptions).position
                proxy(IMarkerDelegate::class.java) { n, a -> if (n == "setPosition") { position = a[0] as LatLng; null } else if (n == "getPosition") position else null }
            }
            "getProjection" -> proxy(IProjectionDelegate::class.java) { n, _ ->
                if (n == "getVisibleRegion") VisibleRegion(
                    LatLng(region.southwest.latitude, region.southwest.longitude), LatLng(region.southwest.latitude, region.northeast.longitude),
                    LatLng(region.northeast.latitude, region.southwest.longitude), LatLng(region.northeast.latitude, region.northeast.longitude),
                    region
                ) else null
            }
            else -> null
        }
    })

    init {
        // The factories' own hooks for their delegates (what MapsInitializer sets on a device).
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { name, args ->
            val update: (FakeMap) -> Unit = when (name) {
                "newLatLngZoom" -> { m -> m.show(args[0] as LatLng, args[1] as Float) }
                "newLatLng" -> { m -> m.show(args[0] as LatLng, m.zoom) }
                "newLatLngBounds", "newLatLngBoundsWithSize" -> { m -> m.show(args[0] as LatLngBounds) }
                else -> { _ -> }
            }
            // Wrapped so that moveCamera and its variants can unwrap the lambda and apply it to
            // the map.
            ObjectWrapper.wrap(update)
        })
        // Each descriptor simply wraps the factory method's first argument, or null for a method
        // with no arguments.
        BitmapDescriptorFactory.zza(proxy(IBitmapDescriptorFactory::class.java) { _, args -> ObjectWrapper.wrap(args.firstOrNull()) })
    }

    /** About four 256-px tiles across: zoom z shows 360 / 2^(z-2) degrees of longitude. */
    private fun show(target: LatLng, zoom: Float) {
        // At zoom 10, lngSpan = 360 / 2^8 = 1.40625 degrees and latSpan = 0.703125, so the region
        // reaches 0.703125 degrees east and west of the target.
        val lngSpan = 360.0 / 2.0.pow(zoom - 2.0)
        val latSpan = lngSpan / 2
        show(LatLngBounds(LatLng(target.latitude - latSpan / 2, target.longitude - lngSpan / 2),
            LatLng(target.latitude + latSpan / 2, target.longitude + lngSpan / 2)), zoom)
    }

    /**
     * The default zoom inverts the span formula: a span of 1.40625 degrees gives ln(256)/ln(2) + 2
     * = 10.
     */
    private fun show(bounds: LatLngBounds, zoom: Float = (ln(360.0 / (bounds.northeast.longitude - bounds.southwest.longitude)) / ln(2.0) + 2).toFloat()) {
        region = bounds
        // The target follows the region, so getCameraPosition reports its centre after a bounds
        // update.
        target = bounds.center
        this.zoom = zoom
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
                answer(method.name, args ?: emptyArray()) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Float.TYPE -> 0f
                    else -> null
                }
            } as T
    }
}
