/*
 * Saved map centre, zoom and radius, plus the time they were stored.
 */
package club.calravo.android.model

import org.joda.time.DateTime
import org.joda.time.Hours

data class CachedMapStatus(
        var latitude: Double,
        var longitude: Double,
        var zoomLevel: Float,
        var radius: Float,
        var timestamp: DateTime?
) {
    /**
     * Whole hours are truncated, so a save 1h59m old still counts as recent but one 2h old does
     * not.
     */
    val isRecent: Boolean
        get() = timestamp != null && Hours.hoursBetween(timestamp, DateTime.now()).isLessThan(Hours.TWO)
}
