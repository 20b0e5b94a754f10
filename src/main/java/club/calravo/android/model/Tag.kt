/*
 * Holds one tag, with a check for whether its type marks a dietary-fit tag.
 */
package club.calravo.android.model

data class Tag (
        val id: String,
        val type: String,
        val iconUrl: String,
        val name: String
) {
    fun isDietTag(): Boolean
        = "dietaryFit" == type
}
