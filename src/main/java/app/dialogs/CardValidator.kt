package app.dialogs

import org.joda.time.DateTime

/**
 * Checks of the card fields before they are encrypted and sent.
 */
object CardValidator {

    /** How many years ahead an expiry year may be. */
    private const val MAX_YEARS_AHEAD = 20

    /** 12 to 19 digits that pass the Luhn check. */
    fun isValidCardNumber(number: String): Boolean {
        if (number.length !in 12..19 || !number.all { it.isDigit() }) return false
        var sum = 0
        number.reversed().forEachIndexed { index, c ->
            var digit = c - '0'
            if (index % 2 == 1) {
                digit *= 2
                if (digit > 9) digit -= 9
            }
            sum += digit
        }
        return sum % 10 == 0
    }

    /** Month 1 to 12, and the month's end not yet passed. */
    fun isValidExpiry(month: String, year: String): Boolean {
        val monthInt = month.toIntOrNull() ?: return false
        val yearInt = year.toIntOrNull() ?: return false
        if (monthInt !in 1..12) return false
        val now = DateTime.now()
        return yearInt > now.year || (yearInt == now.year && monthInt >= now.monthOfYear)
    }

    fun isValidExpiryYear(year: String): Boolean {
        val yearInt = year.toIntOrNull() ?: return false
        val now = DateTime.now().year
        return yearInt in now..now + MAX_YEARS_AHEAD
    }

    /** 3 or 4 digits. */
    fun isValidCvv(cvv: String): Boolean = cvv.length in 3..4 && cvv.all { it.isDigit() }
}
