/*
 * Defines lowercase, hyphenated string constants naming diet tags.
 */
package club.calravo.android.model

object DietTag {
    const val GLUTEN_FREE = "gluten-free"
    const val LACTO_OVO = "lacto-ovo"
    const val LACTOSE_FREE = "lactose-free"
    const val LOW_LACTOSE = "low-lactose"
    const val MILK_FREE = "milk-free"
    const val VEGETARIAN = "vegetarian"
}
