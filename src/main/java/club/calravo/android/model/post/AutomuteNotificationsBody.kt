/*
 * Auth body carrying one flag that mutes notifications after a purchase.
 */
package club.calravo.android.model.post

data class AutomuteNotificationsBody (val automuteAfterPurchase : Boolean) : AuthBody()
