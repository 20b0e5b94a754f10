/*
 * Keeps non-null md and paResponse strings together as one value.
 */
package club.calravo.android.model

data class RedirectShopperParameters(
    val md: String,
    val paResponse: String,
)
