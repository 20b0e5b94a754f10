// Stand-in for Compose graphics' ShaderBrush: a brush that makes a Shader for a packed size.
package graphics

import android.graphics.Shader

abstract class ShaderBrush {
    abstract fun createShader(size: Long): Shader
}
