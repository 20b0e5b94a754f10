/*
 * Login body that is not an AuthBody; its language is read from AppPrefs when the object is
 * constructed.
 */
package club.calravo.android.model.post

import app.prefs.AppPrefs

class LoginBody {
    var email: String? = null
    var password: String? = null
    var resqLang: String? = AppPrefs.instance.getLanguage()
}
