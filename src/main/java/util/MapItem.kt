package util

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * One provider pin on the map, as the clustering sees it.
 */
class MapItem(
    private val latLng: LatLng,
    val isFavorite: Boolean,
    val isBlocked: Boolean,
    val isFiltered: Boolean,
    val unitsLeft: Int,
    val id: Int,
    private val name: String?,
    private val address: String?,
) : ClusterItem {

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String? = name

    override fun getSnippet(): String? = address
}
