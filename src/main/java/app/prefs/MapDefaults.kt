package app.prefs

import com.google.android.gms.maps.model.LatLng

object MapDefaults {

    /** Where the map opens when neither the user's position nor the env's bounds are known. */
    val DEFAULT_LOCATION = LatLng(59.3293, 18.0686)
}
