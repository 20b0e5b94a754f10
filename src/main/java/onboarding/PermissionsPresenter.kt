package onboarding

import app.dialogs.LocationPermissions
import events.PermissionsGrantedEvent
import api.AnalyticsTracker
import club.calravo.android.backend.Backend
import org.greenrobot.eventbus.EventBus

/**
 * Holds the view until detachView. Every view call is null-safe, so calls made after onDestroyView
 * do nothing.
 */
class PermissionsPresenter(
    private var view: LoginScreenView?
) {

    fun detachView() {
        view = null
    }

    fun onHuaweiClick() {
        view?.showLoading()
    }

    fun onLocationClick() {
        view?.hideLoading()
    }

    fun onPermissionsChanged() {
        EventBus.getDefault().post(PermissionsGrantedEvent())
    }

    fun updateStates() {
        view?.let {
            it.setTermsChecked(LocationPermissions.isLocationEnabled(it.getContext()))
        }
        view?.let {
            it.setSubmitEnabled(LocationPermissions.needsHuaweiSettings(it.getContext()))
        }
    }

    fun logScreenView() {
        AnalyticsTracker.trackOnboardingPermissions()
    }

    fun onContinue(onLocationChecked: Boolean, notificationsChecked: Boolean) {
        // Both location flags report the switch value; the system location state is not read here.
        AnalyticsTracker.logStateFlags(
            locationSelected = onLocationChecked,
            systemLocationEnabled = onLocationChecked,
            notificationsSelected = notificationsChecked
        )

        // When off, asks the backend to disable notifications and ignores the outcome. When on,
        // requests the runtime permission.
        if (!notificationsChecked) {
            Backend.disableNotifications(object : Backend.SuccessCallback {
                override fun onSuccess(result: String?) {}
                override fun onFailure(userError: String, details: String?) {}
            })
        } else {
            view?.showError()
        }

        // Asks for location only when the switch is on and permission is missing. Otherwise the
        // step ends at once.
        if (onLocationChecked && !LocationPermissions.hasLocationPermission(view?.getActivity())) {
            view?.requestLocationPermission()
        } else {
            EventBus.getDefault().post(PermissionsGrantedEvent())
        }
    }

}
