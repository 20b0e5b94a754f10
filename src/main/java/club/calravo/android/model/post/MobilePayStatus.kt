/*
 * Enumerates four outcomes, each paired with its lowercase string form.
 */
package club.calravo.android.model.post

enum class MobilePayStatus(val status: String) {
    SUCCESSFUL("successful"),
    REJECTED("rejected"),
    FAILED("failed"),
    UNKNOWN("unknown")
}
