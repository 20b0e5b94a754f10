/*
 * AuthBody subclass carrying old and new password strings, both null until assigned.
 */
package club.calravo.android.model.post

class PasswordChangeBody : AuthBody() {
    var newPassword: String? = null
    var oldPassword: String? = null
}
