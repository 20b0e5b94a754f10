/*
 * Reads device and app facts from Build and the package manager. Calls with no context use
 * application, which is obtained by reflection, and packageInfo builds on it. So if either lookup
 * fails, the version name and code fall back to an empty name and 0.
 */
package app.dialogs

import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * Facts about the device and the installed app.
 */
object DeviceInfo {

    /** The running application, for the calls that get no context. */
    internal val application: Context?
        get() = try {
            // Reflective call to the static currentApplication method; any exception, including a
            // missing class or method, gives null.
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        } catch (e: Exception) {
            null
        }

    private val packageInfo: PackageInfo?
        get() {
            val context = application ?: return null
            return try {
                // Flags 0 request only the basic package information.
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }

    fun getPackageName(context: Context?): String? = context?.packageName

    /**
     * True when any one of these Build markers matches.
     */
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.startsWith("unknown") ||
            Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") ||
            Build.MODEL.startsWith("sdk_gphone") ||
            Build.HARDWARE == "goldfish" ||
            Build.HARDWARE == "ranchu" ||
            Build.PRODUCT.contains("sdk")

    fun getVersionName(): String = packageInfo?.versionName ?: ""

    @Suppress("DEPRECATION")
    fun getVersionCode(): Int = packageInfo?.versionCode ?: 0

    val versionCode: Int
        /**
         * Renaming the getter keeps it from clashing on the JVM with the getVersionCode() function
         * above.
         */
        @JvmName("versionCode") get() = getVersionCode()

    fun getOsVersion(): String = Build.VERSION.RELEASE

    fun getDeviceName(): String = Build.MANUFACTURER + " " + Build.MODEL

    /** Adds FLAG_IMMUTABLE to PendingIntent flags where the platform has it. */
    fun withImmutableFlag(flags: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags

    fun isPackageInstalled(context: Context, packageName: String): Boolean =
        try {
            // The returned info is ignored; only whether the lookup throws decides the result.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
}
