package app.onboarding

/**
 * The About screen's terms entry: opens the terms of use of the current environment.
 */
object Diagnostics {

    fun show() {
        TermsPresenter.openTermsOfUse()
    }
}
