// Stand-in for Compose graphics' StrokeJoin values (miter, round, bevel), under the names that
// ui/text/PaintExtensions calls.
package graphics

object StrokeJoinConstants {
    fun miter() = 0

    fun round() = 1

    fun bevel() = 2

    fun isSame(a: Int, b: Int) = a == b
}
