/*
 * Base for request bodies: each instance reads the stored token and language from AppPrefs when it
 * is constructed, so later changes are not reflected.
 */
package club.calravo.android.model.post

import app.prefs.AppPrefs

open class AuthBody {
    var userToken: String? = AppPrefs.getToken()
    var resqLang: String? = AppPrefs.language
}
