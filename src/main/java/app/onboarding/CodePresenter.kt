/*
 * Submits, confirms and lists codes for a CodesView, passing each Backend call an anonymous
 * callback that updates whatever view is still attached. submitCode and confirmCode both show the
 * loading indicator and send the trimmed code. On success they reload the list through fetchCodes
 * and call SessionManager.refreshSession; on failure they hide the indicator and show an alert.
 * fetchCodes ends every successful flow: its callback stores the result in codes, shows the list
 * and hides the indicator. View calls use safe calls, so callbacks that finish after detachView
 * touch no UI.
 */
package app.onboarding

import app.prefs.StringResources
import session.SessionManager
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Codes
import club.calravo.android.model.GenericResponse
import club.calravo.android.model.post.CodeBody

class CodePresenter(view: CodesView?) {
    private var view: CodesView? = view
    private var codes: Codes? = null

    fun getView(): CodesView? {
        return view
    }

    fun detachView() {
        view = null
    }

    fun submitCode(code: String?) {
        // Null or empty input returns before any indicator or request; a blank string such as "  "
        // passes this check and is sent trimmed to "".
        if (code == null || code == "") return

        getView()?.showLoadingIndicator()

        // The predicate it <= ' ' strips leading and trailing spaces and control characters, so "
        // abc\n" becomes "abc".
        val body = CodeBody(code.trim { it <= ' ' })
        Backend.verifyCode(body, object : Backend.GenericCallback {
            override fun onCodeVerified(response: GenericResponse?) {
                fetchCodes() // reload the codes
                getView()?.postEvent()
                getView()?.showAlertDialog(response?.message ?: "", null)
                getView()?.clearInput("")
                SessionManager.refreshSession()
            }

            override fun onFailure(userError: String, details: String?) {
                getView()?.hideLoadingIndicator()
                getView()?.showAlertDialog(StringResources.getString(R.string.oops), userError)
            }
        })
    }

    fun confirmCode(code: String) {
        getView()?.showLoadingIndicator()
        val body = CodeBody(code.trim { it <= ' ' })
        Backend.sendVerificationCode(body, object : Backend.SuccessCallback {
            override fun onSuccess(result: String?) {
                fetchCodes() // let's reload the codes
                SessionManager.refreshSession()
            }

            override fun onFailure(userError: String, details: String?) {
                getView()?.hideLoadingIndicator()
                getView()?.showAlertDialog(StringResources.getString(R.string.oops), userError)
            }
        })
    }

    fun displayCode(code: String) {
        getView()?.showCode(code)
    }

    fun refresh() {
        fetchCodes()
    }

    private fun fetchCodes() {
        getView()?.showLoadingIndicator()
        Backend.getCodes(object : Backend.CodesCallback {
            override fun onCodesLoaded(codes: Codes) {
                this@CodePresenter.codes = codes
                getView()?.showCodes(this@CodePresenter.codes?.codes)
                getView()?.hideLoadingIndicator()
            }

            override fun onFailure(userError: String, details: String?) {
                getView()?.hideLoadingIndicator()
                getView()?.showShortToast(userError)
                // A failed reload shows the error as a toast and then leaves the screen.
                getView()?.popBackStack()
            }
        })
    }
}
