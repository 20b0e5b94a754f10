/*
 * Shows the About screen: a toolbar with debug menu actions outside prod, buttons for help, inbox,
 * app info and the store listing, and a version line tagged with the current backend environment.
 * When no login token is stored, the logo image opens showEnvironmentPicker. On emulators this
 * takes a long press; on other devices the nested TripleTapDetector watches for a gesture, and its
 * AboutFragmentTapTrigger subclass calls back into this fragment. Picking an environment writes it
 * to AppPrefs and ends the process. The view binding is only valid between onCreateView and
 * onDestroyView.
 */
package app.onboarding

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import api.AnalyticsTracker
import app.dialogs.DeviceInfo
import app.dialogs.DialogHelper
import app.dialogs.setVisible
import events.LaunchGooglePlayEvent
import events.NavigateToIterableInboxEvent
import events.OpenUrlEvent
import app.prefs.AppPrefs
import app.prefs.StringResources
import session.SessionManager
import app.ui.binding.AboutBinding
import club.calravo.android.R
import io.intercom.android.sdk.Intercom
import org.greenrobot.eventbus.EventBus

class AboutFragment : app.ui.HomeFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; b unwraps it with !!, so any view access
     * outside that window throws.
     */
    private var binding: AboutBinding? = null
    /**
     * Evaluated once when the fragment instance is created, so a later environment change does not
     * update the menu until a new instance is made.
     */
    private val showDevOptions = "prod" != AppPrefs.getCurrentEnv()
    /**
     * Holds gesture state across touch events on the logo; it is only attached when no token is
     * stored and the device is not an emulator.
     */
    private val tapDetector = AboutFragmentTapTrigger(this)

    private val b: AboutBinding
        get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AboutBinding.inflate(inflater, container, false)

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Refreshed on every resume rather than once in onViewCreated, so the environment suffix
        // reflects the current AppPrefs value.
        updateVersionText()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // set up the toolbar
        b.toolbar.root.elevation = 0f
        b.toolbar.root.setNavigationOnClickListener { popBackStack() }
        b.toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_about_title)
        b.toolbar.root.inflateMenu(R.menu.menu_about)
        b.toolbar.root.overflowIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_overflow)
        // Both debug items are hidden in prod; findItem returns null if the menu lacks the id, and
        // the safe call then skips it.
        b.toolbar.root.menu.findItem(R.id.dev_trigger_bubbles)?.setVisible(showDevOptions)
        b.toolbar.root.menu.findItem(R.id.dev_trigger_onboarding)?.setVisible(showDevOptions)
        b.toolbar.root.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.dev_trigger_bubbles -> {
                    // Restores the first-run flags for prompts and bubbles and then finishes the
                    // activity; the env and session are left as they are.
                    AppPrefs.setMapStatus(null)
                    AppPrefs.setRateAppPrompt(true)
                    AppPrefs.setPhoneNumberPrompt(true)
                    AppPrefs.setBgLocationPrompt(true)
                    AppPrefs.setPickupTimeWarning(true)
                    AppPrefs.setPaymentTooltip(false)
                    AppPrefs.setShowFeedBubble(true)
                    AppPrefs.setShowFeedMore(true)
                    AppPrefs.setShowProviderBubble(true)
                    AppPrefs.setShowNotificationsBubble(true)
                    AppPrefs.setShowSearchBubble(true)
                    AppPrefs.setNewUser(true)

                    requireActivity().finish()

                    true
                }
                R.id.dev_trigger_onboarding -> {
                    // The env is read before clearAll and written back after it, otherwise wiping
                    // prefs would also drop the selected backend.
                    val env = AppPrefs.getCurrentEnv()
                    AppPrefs.clearAll()
                    AppPrefs.setCurrentEnv(env)
                    // Ends the current session as well as wiping prefs before the activity is
                    // closed.
                    SessionManager.expireSession()
                    requireActivity().finish()

                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
        }

        // set up content
        b.instructionsText.text = StringResources.getString(R.string.fragment_about_button_instructions)
        b.inboxText.text = StringResources.getStringByKey("menu.news")
        b.termsText.text = StringResources.getString(R.string.fragment_about_button_terms)
        b.aboutText.text = StringResources.getString(R.string.fragment_about_button_app)
        b.rateText.text = StringResources.getString(R.string.fragment_about_button_rate)

        b.instructionsButton.setOnClickListener {
            // The in-app help center is used only for a logged-in user on prod; any other
            // combination opens the help page through an OpenUrlEvent. The help tap is tracked in
            // both cases.
            if (AppPrefs.getToken() != null && "prod" == AppPrefs.getCurrentEnv()) {
                Intercom.client().displayHelpCenter()
            } else {
                EventBus.getDefault().post(OpenUrlEvent("https://help.example/"))
            }

            AnalyticsTracker.trackHelp()
        }
        b.inboxButton.run {
            // The inbox row is hidden entirely when SessionManager reports the inbox as disabled.
            setVisible(SessionManager.isInboxEnabled())
            setOnClickListener {
                EventBus.getDefault().post(NavigateToIterableInboxEvent())
            }
        }
        b.termsButton.setOnClickListener {
            Diagnostics.show()
        }
        b.aboutButton.setOnClickListener {
            DialogHelper.showAboutDialog(this)
        }
        b.rateButton.setOnClickListener {
            EventBus.getDefault().post(LaunchGooglePlayEvent())
        }

        // if the user is not logged in, the about logo can open a dialog
        // for choosing which backend environment to switch to
        if (AppPrefs.getToken() == null) {
            if (DeviceInfo.isEmulator()) {
                // allow triggering the environment selector dialog on a long press
                b.image.setOnLongClickListener {
                    showEnvironmentPicker()
                    true
                }
            } else {
                // trigger on a multi-finger tap gesture within 500ms
                b.image.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        // Every event is consumed by returning true, so the image gets no clicks
                        // or long presses of its own; only the detector reacts.
                        tapDetector.onTouchEvent(event)
                        return true
                    }
                })
            }
        }
    }

    /**
     * Internal rather than private so AboutFragmentTapTrigger can call it. The dialog index
     * follows the list order: 0 (Production) is stored as prod and 3 (Dev) as dev; any other index
     * changes nothing.
     */
    internal fun showEnvironmentPicker() {
        val list = arrayOf("Production", "Staging", "Demo", "Dev")
        val adapter = ArrayAdapter(requireContext(), R.layout.list_item_basic_large, list)

        AlertDialog.Builder(requireContext())
                .setTitle("Select environment. App will close after selection!")
                .setAdapter(adapter){ dialog, which ->
                    when (which) {
                        0 ->  { AppPrefs.setCurrentEnv("prod") }
                        1 ->  { AppPrefs.setCurrentEnv("stage") }
                        2 ->  { AppPrefs.setCurrentEnv("demo") }
                        3 ->  { AppPrefs.setCurrentEnv("dev") }
                    }

                    // After saving, the activity is finished and the process is killed, so the
                    // next start runs in a fresh process that reads the new environment from
                    // AppPrefs.
                    dialog.dismiss()
                    requireActivity().finish()
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
                .show()
    }

    private fun updateVersionText() {
        val versionName = DeviceInfo.getVersionName()
        val version = DeviceInfo.getVersionCode()
        // With a null version name the base string is empty, so a staging build would show only "
        // / STAGING env".
        var versionString = if (versionName != null) {
            String.format(getString(R.string.fragment_about_version), versionName, version.toString())
        } else {
            ""
        }

        // Only stage, demo and dev add a suffix; prod or any other value leaves the string
        // unchanged. Example: a formatted version X on demo becomes "X / DEMO env".
        val env = AppPrefs.getCurrentEnv()
        if ("stage" == env) {
            versionString = "$versionString / STAGING env"
        } else if ("demo" == env) {
            versionString = "$versionString / DEMO env"
        } else if ("dev" == env) {
            versionString = "$versionString / DEV env"
        }

        b.versionText.text = versionString
    }

    /**
     * Recognises a gesture made of two touch sequences that start within 500 ms of the first down,
     * with at least three extra-pointer releases counted across them. Example: a down at 0 and a
     * two-finger tap count 1, and the up at 100 only sets firstUpSeen. A down at 200 keeps that
     * state, a three-finger tap adds 2, and the up at 300 (300 - 0 < 500, count 3) calls
     * onTriggered.
     */
    abstract class TripleTapDetector {
        /**
         * Down time of the first touch in the current attempt; 0 means no attempt is in progress,
         * so the next down starts fresh.
         */
        private var lastDownTime: Long = 0
        private var firstUpSeen = false
        private var tapCount = 0

        fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // make sure any prior attempts have ended
                    if (lastDownTime == 0L || event.eventTime - lastDownTime > 500) {
                        resetTracking(event.downTime)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // The first up of an attempt never triggers; only a later up can.
                    if (!firstUpSeen) {
                        firstUpSeen = true
                    } else if (tapCount >= 3 && event.eventTime - lastDownTime < 500) {
                        onTriggered()
                        // Clearing the time makes the next down start a new attempt instead of
                        // adding to this one.
                        lastDownTime = 0
                        return true
                    }
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    // count releases of extra pointers
                    if (event.pointerCount >= 2) {
                        tapCount++
                    } else {
                        lastDownTime = 0
                    }
                }
            }

            return false
        }

        private fun resetTracking(downTime: Long) {
            lastDownTime = downTime
            firstUpSeen = false
            tapCount = 0
        }

        abstract fun onTriggered()
    }

    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }
}
