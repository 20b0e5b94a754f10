/*
 * Contract for onboarding navigation: shade visibility, going back and opening email login.
 */
package onboarding

import app.ui.BaseView

interface OnboardingNavigator : BaseView {
    fun showShade()

    fun hideShade()

    fun navigateBack()

    fun showEmailLogin()
}
