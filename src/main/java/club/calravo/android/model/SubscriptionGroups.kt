/*
 * Wraps the list of subscription groups in a single value.
 */
package club.calravo.android.model

data class SubscriptionGroups(
    val groups: List<SubscriptionGroup>
)
