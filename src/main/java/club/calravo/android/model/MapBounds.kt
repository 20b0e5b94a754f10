package club.calravo.android.model

import app.dialogs.GeoUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * App representation of map boundaries.
 */
data class MapBounds(val maxLongitude: Double,
                     val minLatitude: Double,
                     val minLongitude: Double,
                     val maxLatitude: Double) {

    private val isValid: Boolean
        get() = isValid(minLatitude) && isValid(maxLatitude) && isValid(minLongitude) && isValid(maxLongitude)

    /**
     * Returns sw and ne boundaries.
     */
    val bounds: LatLngBounds?
        get() {
            // A coordinate of exactly 0.0 counts as missing, so bounds touching the equator or
            // prime meridian give null here and in center and radius.
            if (!isValid) return null

            // The south-west corner must not lie north of the north-east corner, or LatLngBounds
            // throws.
            val sw = LatLng(minLatitude, minLongitude)
            val ne = LatLng(maxLatitude, maxLongitude)
            return LatLngBounds(sw, ne)
        }

    /**
     * Center of the sw and ne boundaries.
     */
    val center: LatLng?
        get() {
            val bounds = bounds
            return bounds?.center
        }

    /**
     * Returns the distance from the center of the bounds to its ne corner.
     */
    val radius: Float?
        get() {
            if (!isValid) return null

            val center = center
            // Measured to the north-east corner, so it is half the box's diagonal.
            return center?.let { GeoUtils.distanceBetween(it.latitude, it.longitude, maxLatitude, maxLongitude) }
        }

    /**
     * Treats null and 0.0 alike as unset; any other value, even out of range, passes.
     */
    private fun isValid(value: Double?): Boolean {
        return value != null && value != 0.0
    }
}
