/*
 * Validates the current and new passwords, sends them to the backend and reports the result
 * through the view.
 */
package account.settings

import app.prefs.AppPrefs
import app.prefs.StringResources
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.ChangePasswordResponse
import club.calravo.android.model.post.PasswordChangeBody

class PasswordChangePresenter(view: PasswordChangeView?) {
    var view: PasswordChangeView? = view
        private set

    fun detachView() {
        view = null
    }

    fun changePassword(currentPassword: String?, newPassword: String?) {
        // Null or empty input stops here with an alert, and no request is made.
        if (currentPassword == null ||
            newPassword == null ||
            currentPassword == "" ||
            newPassword == ""
        ) {
            view?.showAlertDialog(
                StringResources.getString(R.string.oops),
                StringResources.getString(R.string.fragment_change_password_error_both)
            )
            return
        }

        view?.showLoadingIndicator()
        view?.showProgress()

        val passwordChangeBody = PasswordChangeBody()
        passwordChangeBody.oldPassword = currentPassword
        passwordChangeBody.newPassword = newPassword

        Backend.changePassword(passwordChangeBody, object : Backend.PasswordChangeCallback {
            override fun onPasswordChanged(response: ChangePasswordResponse?) {
                // The new token is stored only while the view still has a context and a response
                // is present; otherwise the stored token is left unchanged.
                if (view?.getContext() != null) {
                    if (response != null) {
                        AppPrefs.setToken(response.userToken)
                    }
                }

                // On success the event is posted, the indicators are hidden, and the screen closes
                // after the confirmation alert is shown.
                view?.postEvent()

                view?.hideLoadingIndicator()
                view?.hideProgress()

                view?.showAlertDialog("", StringResources.getString(R.string.fragment_change_password_text_password_changed))
                view?.popBackStack()
            }

            // Failure leaves the screen open and shows the backend's user-facing message.
            override fun onFailure(userError: String, errorDetails: String?) {
                view?.hideLoadingIndicator()
                view?.hideProgress()

                view?.showAlertDialog(StringResources.getString(R.string.oops), userError)
            }
        })
    }
}
