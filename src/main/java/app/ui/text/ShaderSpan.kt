/*
 * Paints text with a shader from a ShaderBrush, sized by setSize, and applies a fixed alpha.
 */
package app.ui.text

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import geometry.Size
import graphics.ShaderBrush
import ui.text.applyAlpha

class ShaderSpan(
    private val shaderBrush: ShaderBrush, private val alpha: Float
) : CharacterStyle(), UpdateAppearance {

    private var size: Size? = null

    /**
     * Sets the [Size] used to create the shader.
     */
    fun setSize(size: Size?) {
        this.size = size
    }

    /**
     * Until a size is set, only the alpha is applied, because the shader needs a size.
     */
    override fun updateDrawState(tp: TextPaint?) {
        if (tp != null) {
            size?.let {
                tp.shader = shaderBrush.createShader(size = it.value)
            }
            tp.applyAlpha(alpha)
        }
    }
}
