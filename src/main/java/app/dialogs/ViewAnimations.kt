/*
 * Plays short ViewPropertyAnimator effects on one view at a time: a scale pulse out to a given
 * factor and back to 1, a sideways shake that ends at rest, and a cross-fade that fades one view
 * in while the other fades out and is then removed from the layout.
 */
package app.dialogs

import android.view.View
import android.view.animation.CycleInterpolator

/**
 * Small attention animations and cross-fades between two views.
 */
object ViewAnimations {

    private const val QUICK_FADE_MILLIS = 200L
    private const val SLOW_FADE_MILLIS = 500L

    val instance: ViewAnimations
        get() = this

    fun bounceSubtle(view: View) = bounce(view, 1.05f)

    fun bounceMedium(view: View) = bounce(view, 1.15f)

    fun bounceStrong(view: View) = bounce(view, 1.3f)

    /** Fades [from] out (then GONE) and [to] in. */
    fun crossFadeQuick(from: View, to: View) = crossFade(from, to, QUICK_FADE_MILLIS)

    fun crossFadeSlow(from: View, to: View) = crossFade(from, to, SLOW_FADE_MILLIS)

    /** Shakes the view sideways, e.g. an unchecked box that must be checked. */
    fun highlight(view: View) {
        view.animate().cancel()
        view.translationX = 0f
        // The amplitude is 8 dp converted to pixels; CycleInterpolator(3f) swings the view three
        // full times within 400 ms and ends back at 0.
        view.animate()
            .translationX(view.resources.displayMetrics.density * 8)
            .setInterpolator(CycleInterpolator(3f))
            .setDuration(400L)
            .withEndAction { view.translationX = 0f }
            .start()
    }

    private fun bounce(view: View, scale: Float) {
        view.animate().cancel()
        view.animate()
            .scaleX(scale)
            .scaleY(scale)
            .setDuration(120L)
            .withEndAction {
                // This is the second half of the pulse, so the whole bounce takes 240 ms; for
                // example, bounceMedium grows to 1.15 and then returns to 1.
                view.animate().scaleX(1f).scaleY(1f).setDuration(120L).start()
            }
            .start()
    }

    private fun crossFade(from: View, to: View, duration: Long) {
        // The view starts transparent before it becomes visible, so it never flashes at full
        // opacity.
        to.alpha = 0f
        to.visibility = View.VISIBLE
        to.animate().alpha(1f).setDuration(duration).setListener(null).start()
        from.animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction {
                from.visibility = View.GONE
                from.alpha = 1f
            }
            .start()
    }
}
