/*
 * Holds statistics for the month, year and all-time ranges and picks one of them by a string key.
 */
package club.calravo.android.model

data class StatisticsData(
    val month: Statistics,
    val year: Statistics,
    val allTime: Statistics
) {
    /**
     * Only "allTime" and "year" match exactly; any other key falls back to month.
     */
    fun getData(range: String): Statistics {
        return when (range) {
            "allTime" -> allTime
            "year" -> year
            else -> month
        }
    }
}
