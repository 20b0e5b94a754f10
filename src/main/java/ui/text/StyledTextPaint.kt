/*
 * A TextPaint that remembers the last brush, size, draw style, shadow and decoration it applied,
 * and skips Paint setters when the same value arrives again. setBrush and applyColor share the
 * shader cache: a solid color clears it, and a shader brush fills it with the brush and its size.
 * Null arguments leave the current state untouched, except in setBrush, where null removes the
 * shader.
 */
package ui.text

import android.graphics.Paint
import android.text.TextPaint
import drawscope.DrawStyle
import drawscope.FillStyle
import drawscope.StrokeStyle
import geometry.OffsetUtils
import geometry.Size
import graphics.Brush
import graphics.ColorConstants
import graphics.ColorMapper
import graphics.PathEffectMapper
import graphics.Shadow
import graphics.ShaderBrush
import graphics.SolidBrush
import textstyle.ColorUtils
import textstyle.TextDecoration
import unit.PixelConverter

class StyledTextPaint(
    flags: Int,
    density: Float,
) : TextPaint(flags) {
    private var shader: Brush? = null
    /**
     * The size the cached shader was built for; null when no shader brush is active.
     */
    private var shaderColor: Size? = null
    private var drawStyle: DrawStyle? = null
    private var textDecoration: TextDecoration = TextDecoration.none()
    private var shadow: Shadow = Shadow.none()

    init {
        this.density = density
    }

    fun setBrush(
        brush: Brush?,
        size: Long,
        alpha: Float,
    ) {
        if (brush == null) {
            setShader(null)
            shader = null
            shaderColor = null
        } else if (brush is SolidBrush) {
            applyColor(ColorUtils.withAlpha(brush.color, alpha))
        } else if (brush is ShaderBrush) {
            // Skip rebuilding the shader when the same brush is drawn at the same size
            val alreadySame =
                getShader() != null &&
                    shader == brush &&
                    shaderColor != null &&
                    Size.isSame((shaderColor as Size).value, size)
            if (!alreadySame) {
                // With an unspecified size no shader is built, and any earlier shader stays in
                // place.
                if (size != Size.unspecified()) {
                    this.shader = brush
                    shaderColor = Size.fromLong(size)
                    setShader(brush.createShader(size))
                }
            }
            // Shader brushes take their alpha from the paint, while solid brushes fold alpha into
            // the color above.
            applyAlpha(alpha)
        }
    }

    fun applyColor(color: Long) {
        // An unspecified color does nothing and keeps any shader; a real color replaces the
        // shader.
        if (color != ColorConstants.unspecified()) {
            val current = getColor()
            val argb = ColorMapper.toArgb(color)
            if (current != argb) setColor(argb)
            setShader(null)
            shader = null
            shaderColor = null
        }
    }

    fun setDrawStyle(style: DrawStyle?) {
        // The equality check skips reapplying a style that is already set.
        if (style == null || this.drawStyle == style) return
        drawStyle = style
        when (style) {
            FillStyle -> setStyle(Paint.Style.FILL)
            is StrokeStyle -> {
                setStyle(android.graphics.Paint.Style.STROKE)
                setStrokeWidth(style.width)
                setStrokeMiter(style.miter)
                setStrokeJoin(toPaintJoin(style.join))
                setStrokeCap(toPaintCap(style.cap))
                // A null path effect clears any earlier one.
                setPathEffect(style.pathEffect?.let { PathEffectMapper.toPathEffect(it) })
            }
        }
    }

    fun setShadow(value: Shadow?) {
        if (value == null || shadow == value) return
        shadow = value
        // Shadow.none removes the shadow layer rather than setting one with zero radius.
        if (value == Shadow.none()) {
            clearShadowLayer()
        } else {
            setShadowLayer(
                PixelConverter.pixels(shadow.radius),
                OffsetUtils.x(shadow.offset),
                OffsetUtils.y(shadow.offset),
                ColorMapper.toArgb(shadow.color),
            )
        }
    }

    fun setTextDecoration(decoration: TextDecoration?) {
        if (decoration == null || textDecoration == decoration) return
        this.textDecoration = decoration
        // Both flags are recomputed from the combined decoration, so one decoration can turn on
        // underline and strike-through together.
        setUnderlineText(textDecoration.contains(TextDecoration.underline()))
        setStrikeThruText(textDecoration.contains(TextDecoration.lineThrough()))
    }
}
