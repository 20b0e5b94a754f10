/*
 * Pairs an order with optional message text, info lines and mute-switch status.
 */
package club.calravo.android.model

data class OrderConfirmation(
        val message: String?,
        val order: Order,
        val info: List<String>?,
        val muteSwitch: OrderingConfirmationMuteSwitchStatus?
) {}
