/*
 * Records a bought offer with prices and a fetch window as Joda-Time DateTime start and end.
 */
package club.calravo.android.model

import org.joda.time.DateTime

data class PurchasedOffer(
    val id: Int,
    val name: String,
    val description: String?,
    val fetchStart: DateTime,
    val fetchEnd: DateTime,
    val price: Int,
    val originalPrice: Int?,
    val imageUrl: String?,
    val tags: List<String>?,
)
