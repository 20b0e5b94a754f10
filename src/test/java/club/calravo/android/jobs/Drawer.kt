package club.calravo.android.jobs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import club.calravo.android.AppHost
import club.calravo.android.R
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The toolbar's navigation icon (the main screen's drawer icon, other screens' back arrow). */
fun navigationIcon(toolbar: Toolbar): View = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }

/**
 * Opens the main screen's drawer as a user does: taps the toolbar's navigation icon and lets the
 * drawer slide open. The slide moves on as the window draws its frames, which Robolectric's window
 * doesn't do by itself: the frames are drawn here.
 */
fun openDrawer(host: AppHost) {
    val main = requireNotNull((host.current as FragmentActivity).supportFragmentManager.findFragmentByTag("MainFragment")) { "no main screen" }
    host.tap(navigationIcon(main.requireView().findViewById(R.id.toolbar)))
    val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
    repeat(40) { // 16 ms apart: longer than the drawer's longest slide
        main.requireView().rootView.draw(canvas)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }
    host.settle()
}
