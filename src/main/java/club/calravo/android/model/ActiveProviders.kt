/*
 * Wraps a list of ActiveProvider entries; the list itself may be null.
 */
package club.calravo.android.model

data class ActiveProviders(val activeProviders: List<ActiveProvider>?)
