/*
 * Wraps a list of CompactProvider values into one value object.
 */
package club.calravo.android.model

data class FirebaseCompactProviders(
    val compactProviders: List<CompactProvider>
)
