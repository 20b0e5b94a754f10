package account.settings

import app.ui.BaseView

/**
 * Progress is shown and hidden together with the loading indicator.
 */
interface PasswordChangeView : BaseView {
    fun showProgress()

    fun hideProgress()
}
