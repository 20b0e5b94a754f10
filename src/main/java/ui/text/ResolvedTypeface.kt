/*
 * Keeps a resolved typeface as first read and reports it stale once the state holds a different
 * object.
 */
package ui.text

import android.graphics.Typeface
import runtime.State

private class ResolvedTypeface(
    resolveResult: State<Any>,
) {
    private val resolveResult: State<Any> = resolveResult
    private val initialValue: Any? = this.resolveResult.value

    fun getTypeface(): Typeface = initialValue as Typeface

    fun isStale(): Boolean = resolveResult.value !== initialValue
}
