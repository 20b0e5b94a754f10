package onboarding

import app.dialogs.LocationPermissions
import events.PermissionsGrantedEvent
import android.os.Build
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

    // Set while the notification request is out and location is to be asked for after it.
    private var locationPending = false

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
        if (locationPending) {
            locationPending = false
            view?.requestLocationPermission()
        } else {
            EventBus.getDefault().post(PermissionsGrantedEvent())
        }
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

        // Location is asked for only when the switch is on and the permission is missing.
        val needsLocation = onLocationChecked && !LocationPermissions.hasLocationPermission(view?.getActivity())

        // When off, asks the backend to disable notifications and ignores the outcome. When on,
        // requests the runtime permission; from API 33 its answer, in onPermissionsChanged, asks
        // for location or ends the step, as only one request can be out at a time.
        if (!notificationsChecked) {
            Backend.disableNotifications(object : Backend.SuccessCallback {
                override fun onSuccess(result: String?) {}
                override fun onFailure(userError: String, details: String?) {}
            })
        } else {
            locationPending = needsLocation
            view?.showError()
            if (Build.VERSION.SDK_INT >= 33) return
            locationPending = false
        }

        if (needsLocation) {
            view?.requestLocationPermission()
        } else {
            EventBus.getDefault().post(PermissionsGrantedEvent())
        }
    }

}
