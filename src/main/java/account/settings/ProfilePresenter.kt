/*
 * Checks Google Pay readiness and shows the session profile on a ProfileView that can be detached.
 * The readiness result is stored in AppPrefs even after the view is gone.
 */
package account.settings

import androidx.fragment.app.FragmentActivity
import app.prefs.AppPrefs
import payment.GooglePayHelper
import session.SessionManager

class ProfilePresenter(context: FragmentActivity, view: ProfileView?) {

    private val connectionMonitor = GooglePayHelper(context)
    private var view: ProfileView? = view

    fun getView(): ProfileView? {
        return view
    }

    fun detachView() {
        this.view = null
    }

    fun refresh() {
        loadProfile()
    }

    fun loadProfile() {
        // The readiness check answers asynchronously, so the result goes to whichever view is
        // attached at that time, if any.
        connectionMonitor.checkReadyToPay(object : GooglePayHelper.ReadyToPayListener {
            override fun onResult(ready: Boolean) {
                getView()?.showOnlineStatus(ready)
                AppPrefs.setGooglePayAvailable(ready)
            }
        })

        val view = getView() ?: return

        // This assumes a signed-in session whenever a view is attached, because a null profile
        // throws here.
        val profile = SessionManager.getProfile()!!

        view.showProfile(profile)
    }

}
