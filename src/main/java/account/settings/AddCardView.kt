/*
 * Screen operations the add-card presenter drives: card details, credits, field focus and save
 * feedback.
 */
package account.settings

import app.ui.BaseView

interface AddCardView: BaseView {

    fun showCardDetails(name: String?, number: String, month: String, year: String, cvc: String)

    fun focusMonth()

    fun focusCvc()

    fun showNameError()

    fun focusNumber()

    fun showCredits(hasCredits: Boolean)

    fun showCardSaved()

    fun focusYear()
}
