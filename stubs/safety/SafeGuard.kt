// Stand-in for the crash shield that app/validation/SensitiveFieldDetector reports to: an object
// whose code threw once is disabled from then on.
package safety

import java.util.Collections
import java.util.WeakHashMap

object SafeGuard {
    private val crashed: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    fun isDisabled(o: Any): Boolean = o in crashed

    fun reportError(e: Throwable, o: Any) {
        crashed.add(o)
    }
}
