/*
 * Enumerates three key names, each bound to its camelCase string value.
 */
package club.calravo.android.model.post

enum class RedirectCallbackParameters(val value: String) {
    REDIRECT_RESULT("redirectResult"),
    TYPE("type"),
    RESULT_CODE("resultCode")
}
