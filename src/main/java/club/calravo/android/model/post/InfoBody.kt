/*
 * Mutable AuthBody subclass for device, display, OS and location details. Every field starts null
 * except background, which defaults to false.
 */
package club.calravo.android.model.post

class InfoBody : AuthBody() {
    var appVersion: String? = null
    var deviceName: String? = null
    var deviceToken: String? = null
    var deviceTokenType: String? = null
    var displayHeight: Int? = null
    var displayWidth: Int? = null
    var os: String? = null
    var osVersion: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var background: Boolean = false
}
