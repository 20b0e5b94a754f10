/*
 * Draws a translucent wash over the whole view, except for a clear circle in the centre. The
 * circle's radius is half the canvas width minus an 8 dp inset. Each onDraw rebuilds the path from
 * the current canvas size, so the circle follows the view's size.
 */
package club.calravo.android.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.dialogs.MapIcons

class FocusView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val focusPath = Path()
    private var inset: Float = 0.0f
    private lateinit var strokePaint: Paint
    private lateinit var fillPaint: Paint

    init {
        initPaints()
        inset = MapIcons.instance.dpToPx(8).toFloat()
    }

    private fun initPaints() {
        // Both paints are fully transparent, so the circle and path draws add no visible colour of
        // their own.
        fillPaint = Paint().apply {
            color = Color.TRANSPARENT
            strokeWidth = 10f
        }
        strokePaint = Paint().apply {
            color = Color.TRANSPARENT
            strokeWidth = 10f
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        focusPath.reset()
        focusPath.addCircle(
            (canvas.width / 2).toFloat(),
            (canvas.height / 2).toFloat(),
            (canvas.width / 2).toFloat() - inset,
            Path.Direction.CW
        )

        // Inverse fill so that clipping covers everything outside the centered circle
        focusPath.fillType = Path.FillType.INVERSE_EVEN_ODD
        canvas.drawCircle(
            (canvas.width / 2).toFloat(),
            (canvas.height / 2).toFloat(),
            (canvas.width / 2).toFloat() - inset,
            fillPaint
        )
        canvas.drawPath(focusPath, strokePaint)
        canvas.clipPath(focusPath)
        // Because of the earlier clipPath, this colour reaches only the area outside the circle.
        // For example, a 400 px wide canvas with a 16 px inset leaves a clear circle of radius 184
        // px.
        canvas.drawColor(Color.parseColor("#BBFFFFFF"))
    }
}
