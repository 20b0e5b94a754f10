/*
 * Presents a publish prompt that stays hidden until show() is called. show() enlarges a circle and
 * fades in the publish layout; publishing notifies the listener, swaps to a thanks message and
 * fades out after a delay, while skipping notifies and fades out at once. When the fade ends, the
 * view hides itself and reinflates its layout, so the next show starts from the freshly inflated
 * state while the listener is kept.
 */
package app.ui.review

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.prefs.StringResources
import club.calravo.android.R

class PublishAnimationView(context: Context) : FrameLayout(context) {

    /**
     * Fade-out length used by both the publish and the skip path.
     */
    private val shortDuration = 800L
    private val longDuration = 2000L
    private lateinit var circle: View
    private lateinit var commonLayout: View
    private lateinit var publishLayout: View
    private lateinit var thanksLayout: View
    private var listener: PublishListener? = null

    init {
        inflateViews()
        visibility = View.GONE
    }

    private fun fadeOut(duration: Long) {
        // The circle has no end listener; hiding and rebuilding depend on the commonLayout
        // animation, which runs for the same duration.
        circle.animate()
            .alpha(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(duration)
        commonLayout.animate()
            .alpha(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(duration)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                // Hide and rebuild the views so the next show starts from a fresh layout.
                override fun onAnimationEnd(animator: Animator) {
                    visibility = View.GONE
                    reset()
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
    }

    private fun inflateViews() {
        // Clearing children first lets reset() call this again without stacking a second copy of
        // the layout.
        removeAllViews()
        val rootView = View.inflate(context, R.layout.publish_animation, null)
        addView(rootView)
        circle = rootView.findViewById(R.id.circle)
        commonLayout = rootView.findViewById(R.id.commonLayout)
        publishLayout = rootView.findViewById(R.id.publishLayout)
        val title = rootView.findViewById<TextView>(R.id.title)
        val text1 = rootView.findViewById<TextView>(R.id.text1)
        val text2 = rootView.findViewById<TextView>(R.id.text2)
        val publishButton = rootView.findViewById<Button>(R.id.publishButton)
        val skipText = rootView.findViewById<TextView>(R.id.skipText)
        thanksLayout = rootView.findViewById(R.id.thanksLayout)
        val thanksText = rootView.findViewById<TextView>(R.id.thanksText)
        // Every label is looked up from StringResources by key, so the text is reapplied on each
        // reinflate.
        title.text = StringResources.getStringByKey("review.publish.title")
        text1.text = StringResources.getStringByKey("review.publish.text1")
        text2.text = StringResources.getStringByKey("review.publish.text2")
        publishButton.text = StringResources.getStringByKey("review.publish.button.yes")
        skipText.text = StringResources.getStringByKey("review.publish.button.no")
        thanksText.text = StringResources.getStringByKey("review.publish.thanks")
        publishButton.setOnClickListener { view -> onPublishClick(view) }
        skipText.setOnClickListener { view -> onSkipClick(view) }
    }

    private fun onPublishClick(view: View) {
        listener?.onPublish()
        publishLayout.visibility = View.GONE
        thanksLayout.visibility = View.VISIBLE
        // The thanks message stays for 1200 ms before the 800 ms fade, about two seconds in total.
        Handler(Looper.getMainLooper()).postDelayed({ hideDelayed() }, 1200L)
    }

    private fun hideDelayed() {
        fadeOut(shortDuration)
    }

    private fun onSkipClick(view: View) {
        listener?.onSkip()
        fadeOut(shortDuration)
    }

    fun show() {
        visibility = View.VISIBLE
        commonLayout.visibility = View.VISIBLE
        thanksLayout.visibility = View.GONE
        // Scaling by 3000 enlarges the circle far past its laid-out size over one second, while
        // the publish layout fades to full opacity.
        circle.animate()
            .scaleY(3000f)
            .scaleX(3000f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(1000L)
        publishLayout.animate()
            .alpha(1f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(1000L)
    }

    fun reset() {
        // Reinflating discards the alphas, scales and visibilities changed by earlier animations;
        // the listener field is untouched and survives.
        inflateViews()
    }

    fun setListener(listener: PublishListener?) {
        this.listener = listener
    }

    /**
     * Called from the click handlers before the view begins to hide.
     */
    interface PublishListener {
        fun onSkip()

        fun onPublish()
    }
}
