/*
 * Wraps a single DateTime reported as the current time.
 */
package club.calravo.android.model

import org.joda.time.DateTime

data class CurrentTime(
    val currentTime: DateTime
)
