/*
 * Pairs whether the ordering-confirmation mute switch is shown with its current on or off value.
 */
package club.calravo.android.model

data class OrderingConfirmationMuteSwitchStatus(val isVisible: Boolean, val value: Boolean)
