/*
 * Decides whether a view is a sensitive text field by checking a TextView's inputType bits and its
 * transformation method, and for card and e-mail detection its current text. Every check follows
 * the same pattern: a SafeGuard switch that can turn it off, and a catch that reports any error
 * and answers false. As a result, a disabled or failing check counts as not sensitive.
 */
package app.validation

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.TextView
import safety.SafeGuard
import text.CharDigits
import kotlin.text.Regex as RegexReplacer

/**
 * Utility class to detect sensitive text input fields (passwords, card numbers, phone numbers, e-mail addresses, etc.).
 * Does not store any user-entered data.
 */
object SensitiveFieldDetector {

    /**
     * Returns true if the provided field is sensitive (PIN, password).
     */
    @JvmStatic
    fun isSensitiveField(view: View?): Boolean {
        return when {
            // This switch is checked before anything else; while it reports disabled, every view
            // counts as non-sensitive.
            SafeGuard.isDisabled(SensitiveFieldDetector::class.java) -> false
            else ->  {
                try {
                    // The || chain stops at the first check that returns true, and views other
                    // than TextView are not sensitive.
                    if (view is TextView) {
                        isPasswordField(view) || isCardNumber(view) || isDateTimeField(view) ||
                                isNumericPinField(view) || isPhoneField(view) || isEmailField(view)
                    } else {
                        false
                    }
                } catch (e: Throwable) {
                    SafeGuard.reportError(e, SensitiveFieldDetector::class.java)
                    false
                }
            }
        }
    }

    private fun isPasswordField(view: TextView): Boolean {
        return when {
            SafeGuard.isDisabled(this) -> false
            else -> try {
                // Matches an inputType exactly equal to the password variation constant, or a
                // field that masks its text with a password transformation.
                view.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || view.transformationMethod is PasswordTransformationMethod
            } catch (e: Throwable) {
                SafeGuard.reportError(e, this)
                false
            }
        }
    }

    private fun isDateTimeField(view: TextView): Boolean {
        return when {
            SafeGuard.isDisabled(this) -> false
            else -> try {
                (view.inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_DATETIME
            } catch (e: Throwable) {
                SafeGuard.reportError(e, this)
                false
            }
        }
    }

    private fun isPhoneField(view: TextView): Boolean {
        return when {
            SafeGuard.isDisabled(this) -> false
            else -> try {
                // This is exact equality, so a phone class combined with extra variation or flag
                // bits does not match.
                view.inputType == InputType.TYPE_CLASS_PHONE
            } catch (e: Throwable) {
                SafeGuard.reportError(e, this)
                false
            }
        }
    }

    private fun isNumericPinField(view: TextView): Boolean {
        return when {
            SafeGuard.isDisabled(this) -> false
            else -> try {
                (view.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) ==
                        (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            } catch (e: Throwable) {
                SafeGuard.reportError(e, this)
                false
            }
        }
    }

    private fun isEmailField(view: TextView): Boolean {
        return when {
            SafeGuard.isDisabled(this) -> false
            else -> try {
                // A field declared as an e-mail address counts regardless of its content.
                // Otherwise its current text is tested against the platform e-mail pattern, and
                // empty text is not sensitive.
                if ((view.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) ==
                        (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
                    true
                } else {
                    val text = ViewText.text(view)
                    if (text.isNullOrEmpty()) false else Patterns.EMAIL_ADDRESS.matcher(text).matches()
                }
            } catch (e: Throwable) {
                SafeGuard.reportError(e, this)
                false
            }
        }
    }

    private fun isCardNumber(view: TextView): Boolean {
        return when {
            SafeGuard.isDisabled(this) -> false
            else -> try {
                val text = ViewText.text(view)
                // Whitespace is removed first, so grouped input such as 4111 1111 1111 1111 is
                // checked as 16 digits.
                val cleanTxt = RegexReplacer("\\s").replace(text, "")
                val size = cleanTxt.length

                var sum = 0
                var alternate = false // Validate from right to left
                // Lengths outside 12 to 19 characters after cleaning are rejected before any digit
                // is read.
                if (size < 12 || size > 19) return false // Not valid CC length
                for (i in size - 1 downTo 0) {
                    val n = cleanTxt[i]
                    if (!Character.isDigit(n)) return false // Non-numeric character
                    var tmpN = CharDigits.digitValue(n)
                    // Every second digit from the right is doubled, and a two-digit result is
                    // reduced to its digit sum. For example, 7 doubles to 14, and 14 % 10 + 1 = 5.
                    if (alternate) {
                        tmpN *= 2
                        if (tmpN > 9) tmpN = tmpN % 10 + 1
                    }
                    sum += tmpN
                    alternate = !alternate
                }
                // This is the Luhn check: the field counts as a card number only when the total is
                // a multiple of 10.
                sum % 10 == 0
            } catch (e: Throwable) {
                SafeGuard.reportError(e, this)
                false
            }
        }
    }

}
