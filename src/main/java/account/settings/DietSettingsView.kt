/*
 * Lets the presenter check or dim a diet checkbox by tag.
 */
package account.settings

import app.ui.BaseView

interface DietSettingsView : BaseView {
    fun setDietChecked(diet: String, checked: Boolean)
    fun setDietDimmed(diet: String, dimmed: Boolean)
}
