// Stand-in for the digit helper that app/validation/SensitiveFieldDetector calls.
package text

object CharDigits {
    fun digitValue(c: Char): Int = Character.getNumericValue(c)
}
