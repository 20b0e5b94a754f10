package onboarding

import app.ui.BaseView

// Contract between the presenter and the view that specifies all ui functionality required for the LoginPage.
interface LoginView2 : BaseView {
    /**
     * Called with false while a backend login is in flight and with true once it answers.
     */
    fun setButtonsEnabled(enabled: Boolean)
}
