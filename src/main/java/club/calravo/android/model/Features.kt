/*
 * Three feature switches, each false unless explicitly passed in.
 */
package club.calravo.android.model

data class Features(
    val showWarningForPickupTimeInTheFuture : Boolean = false,
    val canUseWalkBy: Boolean = false,
    val showPublicRatings: Boolean = false
        )
