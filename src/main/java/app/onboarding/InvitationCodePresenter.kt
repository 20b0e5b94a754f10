/*
 * Loads an invitation code from Backend, caches it and pushes it to an InvitationCodeView, which
 * it then drives for copy, share and continue. The cached code gates those actions: copy and share
 * do nothing until a load has succeeded, and continue retries the load instead of proceeding. The
 * view may be detached at any time; after that, callbacks still update the cache but reach no
 * view.
 */
package app.onboarding

import api.AnalyticsTracker
import app.prefs.StringResources
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.InvitationCode

class InvitationCodePresenter {
    private var view: InvitationCodeView? = null
    /**
     * Null until a load reports a code, and set back to null if the backend delivers a null code.
     */
    private var code: InvitationCode? = null

    constructor(view: InvitationCodeView?) {
        this.view = view
    }

    private fun loadInvitationCode() {
        Backend.getInvitationCode(object : Backend.InvitationCodeCallback {
            override fun onInvitationCodeLoaded(code: InvitationCode?) {
                this@InvitationCodePresenter.code = code
                view?.showInvitationCode(this@InvitationCodePresenter.code)
            }

            override fun onFailure(userError: String, message: String?) {
                // failures are ignored here
            }
        })
    }

    fun getView(): InvitationCodeView? {
        return view
    }

    fun copyCode()
    {
        if (code == null) {
            return;
        }

        view?.copyToClipboard(code!!.invitationCode)
        AnalyticsTracker.logTarget("clipboard")
    }

    fun detachView() {
        view = null
    }

    fun onContinueClicked() {
        // Without a code the user stays on the screen: a reload starts and a retry message is
        // shown.
        if (code == null) {
            loadInvitationCode()
            view?.showShortToast(StringResources.getString(R.string.error_message_try_again))
            return
        }

        view?.proceed()
    }

    fun refresh() {
        loadInvitationCode()
    }

    fun share() {
        if (code == null) {
            return
        }

        view?.showShareSheet(code!!.invitationCode)
    }

    companion object
}
