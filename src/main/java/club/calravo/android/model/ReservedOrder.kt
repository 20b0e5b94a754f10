/*
 * Holds a reserved order's id, its expiry time and the ids of the offers it covers.
 */
package club.calravo.android.model

import org.joda.time.DateTime

data class ReservedOrder(
    val id: Int,
    val expiresAt: DateTime,
    val offerIds: List<Int>) {
}
