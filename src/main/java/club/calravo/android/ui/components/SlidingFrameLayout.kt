package club.calravo.android.ui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root view of the sliding screens; a plain FrameLayout that layouts can name.
 */
class SlidingFrameLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs)
