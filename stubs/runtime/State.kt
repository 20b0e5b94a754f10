// Stand-in for Compose runtime's State (a read-only holder of a value), under the package that
// ui/text/ResolvedTypeface imports.
package runtime

interface State<out T> {
    val value: T
}
