/*
 * Describes a provider with location, country and optional offers, deriving currency from the
 * country and a map position from its coordinates.
 */
package club.calravo.android.model

import com.google.android.gms.maps.model.LatLng

class Provider(
    val id: Int,
    val name: String,
    val description: String,
    val address: String,
    val website: String,
    val publicPhoneNumber: String?,
    val latitude: Double,
    val longitude: Double,
    var country: Country?,
    val favourite: Int,
    var offers: List<Offer>?,
    val distance: Double,
) {
    val currency: Currency? get() = country?.currency

    fun getPortionCount(): Int {
        var count = 0

        // Null offers return 0 through the elvis; otherwise quantities add up, so quantities 2 and
        // 3 give 5.
        offers?.forEach {
            count += it.quantity
        } ?: return 0

        return count
    }

    fun getPosition() = LatLng(latitude, longitude)
}
