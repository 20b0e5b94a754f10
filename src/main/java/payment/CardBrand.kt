package payment

/**
 * Card brand as far as the card form needs it: American Express has a 4-digit CVC and a
 * 15-digit number.
 */
enum class CardBrand {
    UNKNOWN,
    AMERICAN_EXPRESS;

    companion object {
        /** From the number's first digits (spaces and other separators are ignored). */
        fun detect(number: String): CardBrand {
            val digits = number.filter { it.isDigit() }
            return if (digits.startsWith("34") || digits.startsWith("37")) AMERICAN_EXPRESS else UNKNOWN
        }
    }
}
