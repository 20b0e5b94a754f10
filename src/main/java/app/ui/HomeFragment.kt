package app.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.prefs.StringResources
import club.calravo.android.R
import events.HideKeyboardEvent
import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's screens: they are added over the main screen with a back-stack entry each.
 */
open class HomeFragment : Fragment(), BaseView {

    override fun showAlertDialog(title: String, message: String?) {
        val context = getContext() ?: return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(StringResources.getString(R.string.ok), null)
            .show()
    }

    override fun showShortToast(message: String?) {
        val context = getContext() ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun showCenteredToast(message: String) {
        val context = getContext() ?: return
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /** Shows the screen's busy shade, where its layout has one. */
    override fun showLoadingIndicator() {
        view?.findViewById<View>(R.id.busyIndicatorShade)?.visibility = View.VISIBLE
    }

    override fun hideLoadingIndicator() {
        view?.findViewById<View>(R.id.busyIndicatorShade)?.visibility = View.GONE
    }

    override fun popBackStack() {
        if (isAdded) {
            parentFragmentManager.popBackStack()
        }
    }

    /** Pops every screen above the main one, whose back-stack entry is named "MainFragment". */
    override fun popToMainFragment() {
        if (isAdded) {
            parentFragmentManager.popBackStack("MainFragment", 0)
        }
    }

    override fun postEvent() {
        EventBus.getDefault().post(HideKeyboardEvent())
    }

    override fun dialPhone(phoneNumber: String?) {
        if (phoneNumber == null) return
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }

    /** 75 is the location permission request that the screens' onRequestPermissionsResult look for. */
    override fun requestLocationPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            75
        )
    }

    override fun requestBackgroundLocationPermission() {
        if (Build.VERSION.SDK_INT >= 29) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), 75)
        }
    }

    /** Gives the view (a status bar spacer) the height of the status bar. */
    fun applyInsetsListener(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.layoutParams.height = insets.systemWindowInsetTop
            v.requestLayout()
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
