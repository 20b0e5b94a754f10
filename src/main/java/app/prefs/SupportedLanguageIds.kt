package app.prefs

/**
 * The languages the app itself is made for (the per-language assets such as the MobilePay buttons
 * exist for these). Server languages outside this list are not offered.
 */
object SupportedLanguageIds {
    val ids: Collection<String> = listOf("en", "fi", "sv")
}
