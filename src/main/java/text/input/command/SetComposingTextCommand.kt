package text.input.command

/**
 * An operation to set composition text to the editing buffer and move the cursor.
 *
 * If there is already a composition string, the existing composition will be replaced with the
 * provided text. If there is no composition string, this operation creates a new composition.
 *
 * If this operation is called when there are selections, the currently selected text will be
 * removed and the text provided in this operation will be inserted at the start index of the
 * selection, and the newly created text will be in the composition state.
 */
class SetComposingTextCommand(
    val annotatedString: w1.d_2,
    val newCursorPosition: Int
) : d_2 {
    constructor(text: String, newCursorPosition: Int) :
            this(w1.d_2(text), newCursorPosition)

    val text: String
        get() = annotatedString.h()

    override fun a(buffer: g_2) {
        val baseCursorIndex: Int

        // 1st, delete the previous composition text or selection text.
        if (buffer.l()) {
            baseCursorIndex = buffer.f()
            buffer.m(buffer.f(), buffer.e(), text)
            // Empty text sets no new region, so the replaced text leaves nothing behind to mark.
            if (text.isNotEmpty()) {
                buffer.n(baseCursorIndex, baseCursorIndex + text.length)
            }
        } else {
            baseCursorIndex = buffer.k()
            buffer.m(buffer.k(), buffer.j(), text)
            if (text.isNotEmpty()) {
                buffer.n(baseCursorIndex, baseCursorIndex + text.length)
            }
        }

        val newCursorIndex = buffer.g()

        // Move the cursor
        // Use newCursorPosition as an index of this String, and convert to a buffer position
        // by adding newCursorIndex. Then, minus 1 index internally to put the cursor to
        // "in" the String.
        val newCursor = if (newCursorPosition > 0) {
            // The offset is counted from newCursorIndex. With newCursorIndex 10 and text "abc", a
            // position of 2 gives 11, 0 gives 7 and -1 gives 6.
            newCursorIndex + newCursorPosition - 1
        } else {
            newCursorIndex + newCursorPosition - text.length
        }
        // Clamping keeps positions past either end at 0 or h() instead of failing.
        buffer.o(newCursor.coerceIn(0, buffer.h()))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetComposingTextCommand) return false

        // Only the plain text is compared, so two commands whose annotated strings differ only in
        // annotations are equal.
        if (text != other.text) return false
        return newCursorPosition == other.newCursorPosition
    }

    override fun hashCode(): Int {
        // This uses the same fields as equals so that equal commands hash alike.
        var result = text.hashCode()
        result = 31 * result + newCursorPosition
        return result
    }

    override fun toString(): String {
        return "SetComposingTextCommand(text=\'$text\', newCursorPosition=$newCursorPosition)"
    }
}
