/*
 * Maps stroke cap and join constants to Android Paint enums, falling back to BUTT and MITER for
 * unknown values. Also sets TextPaint alpha from a 0 to 1 float.
 */
package ui.text

import android.graphics.Paint
import android.text.TextPaint
import graphics.StrokeCapConstants
import graphics.StrokeJoinConstants
import kotlin.math.roundToInt

fun toPaintCap(value: Int): Paint.Cap = value.mapCap()

fun toPaintJoin(value: Int): Paint.Join = value.mapJoin()

fun TextPaint.applyAlpha(alpha: Float) {
    // NaN leaves alpha unchanged; other values are clamped and scaled, so 0.5 becomes 128 and 1.4
    // becomes 255.
    if (!alpha.isNaN()) setAlpha((alpha.coerceIn(0f, 1f) * 255).roundToInt())
}

private fun Int.mapCap(): Paint.Cap =
    when {
        StrokeCapConstants.isSame(this, StrokeCapConstants.butt()) -> Paint.Cap.BUTT
        StrokeCapConstants.isSame(this, StrokeCapConstants.round()) -> Paint.Cap.ROUND
        StrokeCapConstants.isSame(this, StrokeCapConstants.square()) -> Paint.Cap.SQUARE
        else -> Paint.Cap.BUTT
    }

private fun Int.mapJoin(): Paint.Join =
    when {
        StrokeJoinConstants.isSame(this, StrokeJoinConstants.miter()) -> Paint.Join.MITER
        StrokeJoinConstants.isSame(this, StrokeJoinConstants.round()) -> Paint.Join.ROUND
        StrokeJoinConstants.isSame(this, StrokeJoinConstants.bevel()) -> Paint.Join.BEVEL
        else -> Paint.Join.MITER
    }
