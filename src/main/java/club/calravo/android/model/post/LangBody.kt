/*
 * AuthBody subclass carrying one language string, which stays null until assigned.
 */
package club.calravo.android.model.post

class LangBody : AuthBody() {
    var language: String? = null
}
