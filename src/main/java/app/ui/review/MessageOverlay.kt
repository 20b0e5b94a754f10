/*
 * Shows a message on a dimmed overlay, holds it for 2000 ms, then fades it out over 800 ms and
 * hides it. Each show call first cancels any pending or running fade, so a new message restarts
 * the full hold.
 */
package app.ui.review

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Window overlay that shows a short message over the screen and fades it out again.
 */
class MessageOverlay(context: Context) : FrameLayout(context) {

    private val shortDuration = 800L
    private val holdDuration = 2000L
    private val textView = TextView(context)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The overlay ends at alpha 0, and show sets alpha back to 1 before the next message appears.
     */
    private val hideRunnable = Runnable {
        animate().alpha(0f).setDuration(shortDuration).withEndAction { visibility = View.GONE }
    }

    init {
        setBackgroundColor(Color.argb(204, 0, 0, 0))
        textView.setTextColor(Color.WHITE)
        textView.gravity = Gravity.CENTER
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = View.GONE
    }

    fun show(text: String) {
        handler.removeCallbacks(hideRunnable)
        animate().cancel()
        textView.text = text
        alpha = 1f
        visibility = View.VISIBLE
        handler.postDelayed(hideRunnable, holdDuration)
    }
}
