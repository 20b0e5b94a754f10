/*
 * Pairs a discount type string with a percentage and checks the type for one-portion.
 */
package club.calravo.android.model

class Discount(val type: String,
               val percentage: Int) {

    val isOnePortionDiscount: Boolean
        get() = "onePortion" == type
}
