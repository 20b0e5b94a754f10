package app.dialogs

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/**
 * Distances in metres between map positions and device locations.
 */
object GeoUtils {

    /** A cached fix older than this is not used (one period of the background location job). */
    private const val MAX_LOCATION_AGE_MILLIS = 15 * 60 * 1000L

    fun distance(from: LatLng, to: LatLng): Double =
        distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude).toDouble()

    /** 0 when either position is missing. */
    fun distanceBetween(from: LatLng?, to: LatLng?): Float {
        if (from == null || to == null) return 0f
        return distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude)
    }

    fun distanceBetween(fromLatitude: Double, fromLongitude: Double, toLatitude: Double, toLongitude: Double): Float {
        val results = FloatArray(1)
        Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results)
        return results[0]
    }

    fun distanceTo(latLng: LatLng, location: Location): Float =
        distanceBetween(latLng.latitude, latLng.longitude, location.latitude, location.longitude)

    /** A fix with real coordinates (not missing, not 0,0 and within range). */
    fun isValid(location: Location?): Boolean {
        if (location == null) return false
        val lat = location.latitude
        val lng = location.longitude
        if (lat == 0.0 && lng == 0.0) return false
        return lat in -90.0..90.0 && lng in -180.0..180.0
    }

    /** A valid fix that is recent enough to report. */
    fun isUsableLocation(location: Location): Boolean =
        isValid(location) && System.currentTimeMillis() - location.time <= MAX_LOCATION_AGE_MILLIS
}
