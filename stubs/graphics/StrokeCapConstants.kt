// Stand-in for Compose graphics' StrokeCap values (butt, round, square), under the names that
// ui/text/PaintExtensions calls.
package graphics

object StrokeCapConstants {
    fun butt() = 0

    fun round() = 1

    fun square() = 2

    fun isSame(a: Int, b: Int) = a == b
}
