/*
 * Map provider with an id, a name, coordinates, remaining units and offers, and a required code.
 * Address, distance and the hidden flag sit outside the constructor, so equals and hashCode ignore
 * them. The distance is turned into kilometre text and the coordinates into a cached LatLng.
 */
package club.calravo.android.model

import android.content.Context

import club.calravo.android.R

import com.google.android.gms.maps.model.LatLng

import java.util.Locale

data class CompactProvider(val id: Int = 0,
                           val name: String = "",
                           val latitude: Double = 0.0,
                           val longitude: Double = 0.0,
                           val unitsLeft: Int = 0,
                           val offersLeft: Int = 0,
                           val requiredCode: String? = null) {

    var address: String = ""

    var distanceFromUser: Float? = null

    var isHidden = false

    private var mPosition: LatLng? = null

    /**
     * Returns null when either the distance or the context is missing.
     */
    fun getDistanceText(context: Context?): String? {
        if (distanceFromUser == null || context == null)
            return null

        // distanceFromUser is in metres; shown in kilometres
        val distance = distanceFromUser!! / 1000
        // Below 10 km one decimal is shown (4321 m gives 4.3); from 10 km the value is truncated
        // (15600 m gives 15).
        return if (distance < 10) {
            String.format(context.getString(R.string.offer_distance),
                    String.format(Locale.getDefault(), "%.1f", distance))
        } else {
            String.format(context.getString(R.string.offer_distance),
                    distance.toInt().toString())
        }
    }

    val position: LatLng
        get() {
            if (mPosition == null)
                mPosition = LatLng(latitude, longitude)
            return mPosition as LatLng
        }
}
