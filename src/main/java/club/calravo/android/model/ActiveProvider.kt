/*
 * Holds one provider's id, name, coordinates and order count; every field has a default, so
 * construction with no arguments works.
 */
package club.calravo.android.model

import com.google.android.gms.maps.model.LatLng

data class ActiveProvider(
    val id: Int = 0,
    val name: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val orderCount: Int = 0) {

    // This field is populated lazily
    private var mPosition: LatLng? = null

    val position: LatLng
        get() {
            // mPosition sits outside the constructor, so equals, hashCode and copy ignore it.
            if (mPosition == null) {
                mPosition = LatLng(latitude, longitude)
            }
            return mPosition!!
        }
}
