/*
 * Standalone body, not an AuthBody, so the caller must assign the user token itself.
 */
package club.calravo.android.model.post

class DeleteDeviceTokenBody {
    var deviceToken: String? = null

    var type: String? = null
    var userToken: String? = null
}
