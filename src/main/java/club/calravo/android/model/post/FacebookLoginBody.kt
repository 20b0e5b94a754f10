/*
 * Standalone body with no inherited token or language, holding an access token, an email and the
 * accepted terms version.
 */
package club.calravo.android.model.post

class FacebookLoginBody {
    var facebookAccessToken: String? = null
    var email: String? = null
    var acceptedTermsOfUseVersion: Int? = null
}
