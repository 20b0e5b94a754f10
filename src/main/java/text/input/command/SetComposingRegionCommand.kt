package text.input.command

/**
 * @param start the start offset of the composing region
 * @param end the end offset of the composing region
 */
data class SetComposingRegionCommand(val start: Int, val end: Int) : d_2 {

    override fun a(buffer: g_2) {
        // Finish any composition that is still open before setting a new region
        if (buffer.l()) {
            buffer.a()
        }

        // Both ends are clamped to 0..h(), so out-of-range offsets shrink the region instead of
        // failing; for example, (3, 99) with h() of 5 becomes (3, 5).
        val actualStart = start.coerceIn(0, buffer.h())
        val actualEnd = end.coerceIn(0, buffer.h())
        // An empty region sets nothing, but any open composition has already been finished above.
        if (actualStart == actualEnd) return
        // The region may be given in either order
        if (actualStart < actualEnd) {
            buffer.n(actualStart, actualEnd)
        } else {
            buffer.n(actualEnd, actualStart)
        }
    }
}
