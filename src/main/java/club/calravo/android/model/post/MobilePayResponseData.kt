/*
 * Wraps a single status string as an immutable data-class value.
 */
package club.calravo.android.model.post

data class MobilePayResponseData(val status: String)
