/*
 * Contract the My Info screen fulfils for its presenter: email error display and profile filling,
 * plus progress hooks from BaseView.
 */
package account.settings

import app.ui.BaseView
import club.calravo.android.model.Profile

interface MyInfoView : BaseView {

    override fun showProgress()
    override fun hideProgress()

    fun showEmailError(emailError: String?)
    fun showProfile(
        profile: Profile?,
        countryNames: MutableList<String>?,
        countryPosition: Int
    )

}
