/*
 * Runs the permissions step of onboarding: a location switch, a notifications switch, a hint with
 * a settings button, and a continue button, with PermissionsPresenter deciding what each action
 * does. The fragment implements LoginScreenView. Its callbacks act as follows: showLoading
 * launches a protected-apps screen through a shell command, hideLoading opens location source
 * settings, setSubmitEnabled toggles the hint layout, setTermsChecked shows the location state,
 * and showError requests the notification permission. The lifecycle drives the presenter: onStart
 * logs the screen, onResume refreshes the switches, and onRequestPermissionsResult continues the
 * flow.
 */
package onboarding

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.setHidden
import app.dialogs.setVisible
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.PermissionsBinding
import club.calravo.android.R
import java.io.IOException
import java.lang.reflect.InvocationTargetException

class PermissionsFragment : HomeFragment(), LoginScreenView {

    private var _binding: PermissionsBinding? = null
    /**
     * A presenter is created for each view and holds this fragment as its view until onDestroyView
     * detaches it.
     */
    private var _presenter: PermissionsPresenter? = null

    private val binding get() = checkNotNull(_binding)
    private val presenter get() = checkNotNull(_presenter)

    // Opens Huawei's protected apps screen for the current user
    override fun showLoading() {
        try {
            val command = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user $userSerial"
            // The process is waited on off the main thread. Its output is read and discarded, and
            // its exit status is never checked.
            val process = Runtime.getRuntime().exec(command)
            Thread {
                try {
                    // Closing stdin and draining stdout and stderr before waitFor keeps the child
                    // from blocking on input or on full pipe buffers.
                    process.outputStream.close()
                    process.inputStream.use { it.readBytes() }
                    process.errorStream.use { it.readBytes() }
                    process.waitFor()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    // Destroying the process in finally releases it even when reading or waiting
                    // throws.
                    process.destroy()
                }
            }.start()
        } catch (e: IOException) {
            // If exec itself fails, the failure is only logged and no screen opens.
            e.printStackTrace()
        }
    }

    override fun hideLoading() {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    override fun setSubmitEnabled(visible: Boolean) {
        // The presenter passes the result of its LocationPermissions.needsHuaweiSettings check.
        setVisible(binding.notificationsHuaweiLayout, visible)
    }

    override fun setTermsChecked(checked: Boolean) {
        // When location is disabled, the switch is forced off and locked, and the settings button
        // is shown so the user can turn location on.
        setHidden(binding.locationSettingsButton, checked)
        binding.locationSwitch.isEnabled = checked
        // A change to isChecked fires the switch listener from onViewCreated, which writes the
        // "on"/"off" texts. The texts below must come after it so they win. Example: checked=false
        // fires the listener with title_off, then the title is set to title_disabled.
        binding.locationSwitch.isChecked = checked
        binding.locationTitleText.setText(StringResources.getString(if (checked) {
            R.string.fragment_permissions_location_title_on
        } else {
            R.string.fragment_permissions_location_title_disabled
        }))
        binding.locationText.setText(StringResources.getString(if (checked) {
            R.string.fragment_permissions_location_text_on
        } else {
            R.string.fragment_permissions_location_text_disabled
        }))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PermissionsBinding.inflate(inflater, container, false)
        _presenter = PermissionsPresenter(this)
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is detached before the references are dropped, so later presenter calls reach a
        // null view and do nothing.
        presenter.detachView()
        _presenter = null
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        postEvent()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Every result, granted or denied, asks for location next or posts PermissionsGrantedEvent.
        presenter.onPermissionsChanged()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume picks up changes the user made in the settings screens opened
        // from here.
        presenter.updateStates()
    }

    override fun onStart() {
        super.onStart()
        presenter.logScreenView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsetsListener(binding.statusBarMargin)
        binding.titleText.setText(StringResources.getString(R.string.fragment_permissions_title))
        // These initial "on" texts are replaced by setTermsChecked when onResume calls
        // updateStates.
        binding.locationTitleText.setText(StringResources.getString(R.string.fragment_permissions_location_title_on))
        binding.locationText.setText(StringResources.getString(R.string.fragment_permissions_location_text_on))
        binding.locationSettingsButton.setText(StringResources.getString(R.string.fragment_permissions_button_settings))
        binding.notificationsTitleText.setText(StringResources.getString(R.string.fragment_permissions_notifications_title_on))
        binding.notificationsText.setText(StringResources.getString(R.string.fragment_permissions_notifications_text_on))
        binding.notificationsHuaweiText.setText(StringResources.getString(R.string.fragment_permissions_notifications_huawei))
        binding.huaweiSettingsButton.setText(StringResources.getString(R.string.fragment_permissions_button_settings))
        // The listener only changes the text; the switch states are read when continue is clicked.
        binding.locationSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.locationTitleText.setText(StringResources.getString(if (isChecked) {
                R.string.fragment_permissions_location_title_on
            } else {
                R.string.fragment_permissions_location_title_off
            }))
            binding.locationText.setText(StringResources.getString(if (isChecked) {
                R.string.fragment_permissions_location_text_on
            } else {
                R.string.fragment_permissions_location_text_off
            }))
        }
        binding.notificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.notificationsTitleText.setText(StringResources.getString(if (isChecked) {
                R.string.fragment_permissions_notifications_title_on
            } else {
                R.string.fragment_permissions_notifications_title_off
            }))
            binding.notificationsText.setText(StringResources.getString(if (isChecked) {
                R.string.fragment_permissions_notifications_text_on
            } else {
                R.string.fragment_permissions_notifications_text_off
            }))
        }
        binding.locationSettingsButton.setOnClickListener { presenter.onLocationClick() }
        binding.huaweiSettingsButton.setOnClickListener { presenter.onHuaweiClick() }
        // Both switch states are read at click time and passed in that order.
        binding.continueButton.setOnClickListener {
            presenter.onContinue(
                binding.locationSwitch.isChecked,
                binding.notificationsSwitch.isChecked
            )
        }
    }

    override fun showError() {
        try {
            // Below API 33 nothing is requested, and the presenter's onContinue goes on by itself.
            if (Build.VERSION.SDK_INT >= 33) {
                requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), requestCode)
            }
        } catch (e: Exception) {
            // Any exception from the request is only logged.
            e.printStackTrace()
        }
    }

    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it.
     */
    private val requestCode = 112

    // Serial number of the current user, read through reflection
    private val userSerial: String
        @SuppressLint("WrongConstant")
        get() {
            // Returns "" when the fragment is not attached, so the command is built without a
            // serial.
            if (context == null) {
                return ""
            }

            val userManager = requireContext().getSystemService(Context.USER_SERVICE) ?: return ""

            try {
                // myUserHandle is static, so the receiver given to invoke is ignored.
                val userHandle: Any = android.os.Process::class.java.getMethod("myUserHandle").invoke(android.os.Process::class.java)
                // The method is looked up by the runtime class of the handle, and its result is
                // cast to Long.
                val userSerial: Long = userManager.javaClass.getMethod("getSerialNumberForUser", *arrayOf(userHandle.javaClass)).invoke(userManager, *arrayOf<Any>(userHandle)) as Long
                return userSerial.toString()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

            // Reached after any of the four caught reflection failures, which yields an empty
            // serial.
            return ""
        }

    companion object {

        fun newInstance(onboarding: Boolean) = PermissionsFragment().apply {
            arguments = Bundle().apply {
                putBoolean("onboarding", onboarding)
            }
        }

    }

}
