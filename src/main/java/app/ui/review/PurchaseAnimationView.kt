package app.ui.review

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Window overlay of a purchase: a spinner with a text while the payment is confirmed, then the
 * completion text, which fades out and tells the listener.
 */
class PurchaseAnimationView(context: Context) : FrameLayout(context) {

    interface PurchaseAnimationListener {
        fun onAnimationFinished()
    }

    private val shortDuration = 800L
    private val holdDuration = 1200L
    private val progressBar = ProgressBar(context)
    private val textView = TextView(context)
    private var listener: PurchaseAnimationListener? = null

    init {
        setBackgroundColor(Color.argb(204, 0, 0, 0))
        // Catches touches while shown, so the screen below can't be used during the purchase.
        isClickable = true
        textView.setTextColor(Color.WHITE)
        textView.gravity = Gravity.CENTER
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_HORIZONTAL
        content.addView(progressBar)
        content.addView(textView)
        addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The view stays hidden until setLoading or setComplete is called.
        visibility = View.GONE
    }

    fun setPurchaseAnimationListener(listener: PurchaseAnimationListener?) {
        this.listener = listener
    }

    fun setLoading(text: String) {
        animate().cancel()
        alpha = 1f
        visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        textView.text = text
    }

    fun hideLoading() {
        visibility = View.GONE
    }

    fun setComplete(text: String) {
        animate().cancel()
        alpha = 1f
        visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        textView.text = text
        Handler(Looper.getMainLooper()).postDelayed({
            animate().alpha(0f).setDuration(shortDuration).withEndAction {
                visibility = View.GONE
                alpha = 1f
                listener?.onAnimationFinished()
            }
        }, holdDuration)
    }
}
