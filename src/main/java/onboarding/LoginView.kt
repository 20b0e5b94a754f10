/*
 * The contract the login presenter uses to validate input and update the screen.
 */
package onboarding

import app.ui.BaseView

interface LoginView : BaseView {
    override fun showLoading()
    fun showValidationError()
    fun detachView()
    fun hasValidInput(): Boolean
}
