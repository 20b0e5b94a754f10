/*
 * Describes one subscription group by its id, name and description, and whether the user is
 * subscribed to it.
 */
package club.calravo.android.model

data class SubscriptionGroup(
    val id: String,
    val name: String,
    val description: String,
    val subscribed: Boolean
)
