/*
 * Wraps a list of Area entries and answers whether any exist and whether any of them is active.
 */
package club.calravo.android.model

data class Areas(
        val areas: List<Area>
) {
    fun hasAreas(): Boolean = areas.isNotEmpty()

    fun hasActiveAreas(): Boolean {
        if (!hasAreas()) {
            return false
        }
        for (area in areas) {
            if (area.isActive) {
                return true
            }
        }
        return false
    }
}
