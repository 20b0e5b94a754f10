package club.calravo.android.model.post

/**
 * Body of addArea and editArea. Fields stay null until set, and Gson leaves null fields out.
 */
class AreaBody : AuthBody() {
    var latitude: Double? = null
    var longitude: Double? = null
    var radius: Double? = null
    var name: String? = null
    var active: Boolean? = null
}
