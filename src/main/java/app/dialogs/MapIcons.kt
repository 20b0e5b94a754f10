package app.dialogs

import android.content.res.Resources
import android.graphics.Point

/**
 * Converts between dp and pixels and reports the display size, from the system display metrics.
 */
object MapIcons {

    val instance: MapIcons
        get() = this

    fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

    fun pxToDp(px: Int): Float = px / Resources.getSystem().displayMetrics.density

    /** Width and height of the display in pixels. */
    fun getDisplaySize(): Point {
        val metrics = Resources.getSystem().displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    val displaySize: Point
        @JvmName("displaySize") get() = getDisplaySize()
}
