/*
 * Contract for a screen showing supported languages with a selected index, or an empty state.
 */
package account.settings

import app.ui.BaseView
import club.calravo.android.model.SupportedLanguage

interface LanguageSelectionView : BaseView {

  fun showLanguages(languages: List<SupportedLanguage>, selectedLanguageIndex: Int)

  fun showEmptyState()
}
