/*
 * Password screen contract; re-declares BaseView's show and hide progress.
 */
package account.settings

import app.ui.BaseView

interface PasswordChangeView : BaseView {
    override fun showProgress()

    override fun hideProgress()
}
