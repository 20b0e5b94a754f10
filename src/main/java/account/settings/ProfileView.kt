/*
 * Contract for a screen showing the profile and the readiness status.
 */
package account.settings

import app.ui.BaseView
import club.calravo.android.model.Profile

interface ProfileView : BaseView {

    fun showProfile(profile: Profile)

    fun showOnlineStatus(online: Boolean)

}
