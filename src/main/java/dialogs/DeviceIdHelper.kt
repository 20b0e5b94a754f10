package dialogs

import android.annotation.SuppressLint
import android.provider.Settings
import app.dialogs.DeviceInfo

/**
 * The device's id as sent with redeemed codes.
 */
object DeviceIdHelper {

    /** The Android id of this device and app signing key; null when it cannot be read. */
    val deviceId: String?
        @SuppressLint("HardwareIds")
        get() {
            val context = DeviceInfo.application ?: return null
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
}
