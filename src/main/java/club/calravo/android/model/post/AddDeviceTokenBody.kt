/*
 * Request body pairing a device token and its type with the inherited auth fields.
 */
package club.calravo.android.model.post

class AddDeviceTokenBody : AuthBody() {
    var deviceToken: String? = null
    var deviceTokenType: String? = null
}
