/*
 * Lets TermsPresenter switch the fragment's agree and cancel buttons during login.
 */
package app.onboarding

import app.ui.BaseView

interface TermsView : BaseView {

    fun enableButtons()

    fun disableButtons()
}
