/*
 * Holds a tag search hit and flags whether its id is the literal "bestOfResQ".
 */
package club.calravo.android.model

data class TagSearchResult(
        val name: String,
        val id: String
){
    val bestOfResQ: Boolean
        get() {
            return id == "bestOfResQ"
        }
}
