package app.dialogs

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Location permission and location setting checks. A missing context counts as not granted.
 */
object LocationPermissions {

    private fun granted(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Fine or coarse location. */
    fun hasLocationPermission(context: Context?): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Both fine and coarse location. */
    fun hasLocationPermissions(context: Context?): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
            granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Location while in the background; before Android 10 the foreground permission covers it. */
    fun hasBackgroundLocationPermission(context: Context?): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            hasLocationPermission(context)
        }

    /** Precise location. */
    fun isGranted(context: Context?): Boolean = granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Whether the device's location setting is on. */
    fun isLocationEnabled(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.isLocationEnabled
        } else {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }

    /** Huawei devices stop background apps unless the app is allowed in their own settings. */
    fun needsHuaweiSettings(context: Context?): Boolean =
        context != null && Build.MANUFACTURER.equals("huawei", ignoreCase = true)
}
