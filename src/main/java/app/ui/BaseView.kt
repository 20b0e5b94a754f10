package app.ui

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.prefs.StringResources
import club.calravo.android.R

/**
 * What presenters ask of every screen. HomeFragment does the real work of the first members; the
 * other names fall back on them, and a screen overrides whichever it shows its own way.
 */
interface BaseView {
    fun getContext(): Context?

    fun getActivity(): FragmentActivity?

    fun showAlertDialog(title: String, message: String?) {}

    fun showShortToast(message: String?) {}

    fun showCenteredToast(message: String) {
        showShortToast(message)
    }

    fun showLoadingIndicator() {}

    fun hideLoadingIndicator() {}

    fun popBackStack() {}

    fun popToMainFragment() {}

    /** Posted when a screen is left or submitted: hides the keyboard. */
    fun postEvent() {}

    fun dialPhone(phoneNumber: String?) {}

    fun requestLocationPermission() {}

    fun requestBackgroundLocationPermission() {}

    /** Screens with a map start loading it here. */
    fun loadMapAsync() {}

    fun showAlert(title: String, message: String?) {
        showAlertDialog(title, message)
    }

    fun showErrorDialog(title: String, message: String?) {
        showAlertDialog(title, message)
    }

    fun showError(title: String, message: String?) {
        showAlertDialog(title, message)
    }

    fun showError(message: String?) {
        showAlertDialog(StringResources.getString(R.string.oops), message)
    }

    fun showErrorMessage(message: String) {
        showError(message)
    }

    fun showGenericError() {
        showError(StringResources.getString(R.string.error_message_try_again))
    }

    fun showProviderError() {
        showGenericError()
    }

    /** Nothing to show: the screen closes. */
    fun showNoOrder() {
        popBackStack()
    }

    fun close() {
        popBackStack()
    }

    fun showProgressDialog() {
        showLoadingIndicator()
    }

    fun showLoading() {
        showLoadingIndicator()
    }

    fun showProgress() {
        showLoadingIndicator()
    }

    fun hideLoading() {
        hideLoadingIndicator()
    }

    fun hideProgress() {
        hideLoadingIndicator()
    }

    fun dismissProgress() {
        hideLoadingIndicator()
    }
}
