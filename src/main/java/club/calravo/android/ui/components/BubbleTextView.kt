/*
 * Shows a speech-bubble label whose tail position comes from a style attribute, and which hides
 * itself when tapped. Construction reads the attribute into bubbleStyle first, then setDefaults
 * uses it to pick the background and padding, and then the view registers itself as its own click
 * listener. A tap calls setVisibility(GONE). The overridden setVisibility runs a 400 ms scale
 * animation, pivoted on the centre, when the view moves between VISIBLE and GONE in either
 * direction.
 */
package club.calravo.android.ui.components

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.dialogs.MapIcons
import app.prefs.AttributeIds
import club.calravo.android.R

class BubbleTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs), View.OnClickListener {

    /**
     * Tail style read from the layout attribute, defaulting to 0. Values 0 to 3 each pick a
     * drawable and padding in setDefaults; any other value leaves the view's existing background
     * and padding untouched.
     */
    private var bubbleStyle: Int = 0

    init {
        // Must run before setDefaults, which branches on bubbleStyle.
        readStyleAttributes(context, attrs)
        setDefaults(context)
        setOnClickListener(this)
    }

    private fun readStyleAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, AttributeIds.bubbleTextView, 0, 0)
        try {
            bubbleStyle = typedArray.getInteger(0, 0)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Scales both axes from startScale to endScale around the view's centre. fillAfter keeps the
     * final scale once the animation ends, so a shrink to 0 leaves the view drawn at zero size.
     */
    private fun animateScale(view: View, startScale: Float, endScale: Float) {
        val scaleAnimation = ScaleAnimation(
            startScale, endScale,
            startScale, endScale,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            fillAfter = true
            duration = 400
        }
        view.startAnimation(scaleAnimation)
    }

    private fun setDefaults(context: Context) {
        val mapIcons = MapIcons.instance
        // Sizes are given in dp and converted to pixels, so the bubble stays 220 to 280 dp wide
        // and 80 dp tall at any screen density.
        maxWidth = mapIcons.dpToPx(280).toInt()
        minWidth = mapIcons.dpToPx(220).toInt()
        height = mapIcons.dpToPx(80).toInt()
        setTextColor(ContextCompat.getColor(context, R.color.textBlue))
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        gravity = Gravity.CENTER

        isClickable = true
        isFocusable = true

        // The style attribute selects which corner or side the bubble's tail points from
        when (bubbleStyle) {
            0 -> {
                background = ContextCompat.getDrawable(context, R.drawable.bubble_bottom_left)
                setPadding(
                    mapIcons.dpToPx(16).toInt(), mapIcons.dpToPx(0).toInt(),
                    mapIcons.dpToPx(20).toInt(), mapIcons.dpToPx(4).toInt()
                )
            }
            1 -> {
                background = ContextCompat.getDrawable(context, R.drawable.bubble_bottom_right)
                setPadding(
                    mapIcons.dpToPx(16).toInt(), mapIcons.dpToPx(0).toInt(),
                    mapIcons.dpToPx(20).toInt(), mapIcons.dpToPx(4).toInt()
                )
            }
            2 -> {
                background = ContextCompat.getDrawable(context, R.drawable.bubble_right)
                setPadding(
                    mapIcons.dpToPx(16).toInt(), mapIcons.dpToPx(0).toInt(),
                    mapIcons.dpToPx(24).toInt(), mapIcons.dpToPx(0).toInt()
                )
            }
            3 -> {
                background = ContextCompat.getDrawable(context, R.drawable.bubble_top_right)
                setPadding(
                    mapIcons.dpToPx(24).toInt(), mapIcons.dpToPx(0).toInt(),
                    mapIcons.dpToPx(18).toInt(), mapIcons.dpToPx(0).toInt()
                )
            }
        }
    }

    override fun onClick(view: View) {
        visibility = GONE
    }

    override fun setVisibility(visibility: Int) {
        // Only the VISIBLE to GONE and GONE to VISIBLE changes animate. INVISIBLE on either side,
        // or setting the same value again, skips the animation.
        val becomingHidden = this.visibility == VISIBLE && visibility == GONE
        val becomingVisible = this.visibility == GONE && visibility == VISIBLE

        if (becomingHidden) {
            // The shrink starts before super hides the view, while it is still visible.
            animateScale(this, 1.0f, 0.0f)
        }

        super.setVisibility(visibility)

        if (becomingVisible) {
            // The grow starts only after super has made the view visible, and it begins from zero
            // scale.
            animateScale(this, 0.0f, 1.0f)
        }
    }

    companion object
}
