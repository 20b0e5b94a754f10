/*
 * Auth body with a code; deviceId defaults to DeviceIdHelper's value, read when the body is built.
 */
package club.calravo.android.model.post

import dialogs.DeviceIdHelper

data class CodeBody(val code : String, val deviceId : String? = DeviceIdHelper.deviceId) : AuthBody()
