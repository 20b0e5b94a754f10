/*
 * Describes an area by center coordinates, radius and name, with an integer active flag.
 */
package club.calravo.android.model

import java.util.Locale

data class Area(
        val id: Int,
        val radius: Double,
        val latitude: Double,
        val longitude: Double,
        val name: String?,
        val active: Int
) {
    val isActive: Boolean
        get() = active != 0

    companion object {

        fun getRadiusString(radius: Double): String {
            // Below 10 it rounds to one decimal in the default locale (2.46 gives 2.5 km); from 10
            // up it truncates (12.9 gives 12 km).
            return if (radius < 10) {
                "${String.format(Locale.getDefault(), "%.1f", radius)} km"
            } else {
                "${radius.toInt()} km"
            }
        }
    }

}
