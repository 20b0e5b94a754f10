/*
 * Contract for a login screen: loading, terms checkbox, submit button and error display.
 */
package onboarding

import app.ui.BaseView

interface LoginScreenView : BaseView {
    override fun showLoading()

    fun setTermsChecked(checked: Boolean)

    override fun hideLoading()

    fun setSubmitEnabled(enabled: Boolean)

    fun showError()
}
