/*
 * Wraps a single optional message string from a response.
 */
package club.calravo.android.model

data class GenericResponse(val message: String?)
