package club.calravo.android.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import api.AnalyticsTracker
import club.calravo.android.R
import linking.LinkError
import linking.LinkSession
import linkmeta.LinkAttributes
import linkobject.LinkObject
import app.prefs.AppPrefs

class SplashActivity : AppCompatActivity() {
    /**
     * Set in onStart only when the launch carried no notification deeplink and no resq-scheme URI;
     * only then may a link result open another MainActivity.
     */
    private var deeplinkPending = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate to apply to the window; no layout is set,
        // since onStart always leaves.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    private fun onDeeplinkResult(
        referringParams: LinkObject?,
        linkProperties: LinkAttributes?,
        error: LinkError?,
    ) {
        if (error != null) {
            // Errors are only tracked; no navigation follows from them.
            AnalyticsTracker.trackBranchError(error.message)
        } else if (referringParams != null) {
            val code = referringParams.metadata?.customData?.get("referralCode")
            // A missing code leaves any stored referralCode unchanged.
            code?.let {
                AppPrefs.referralCode = code
            }
            if (deeplinkPending) { //open the link's deep link path in the main screen
                // The backslash keeps Kotlin from treating the dollar sign as a template, so the
                // key is read literally.
                val deeplink = referringParams.metadata?.customData?.get("\$deeplink_path")
                deeplink?.let { path ->
                    val url = "resq://$path"
                    val deeplinkIntent = Intent(this, MainActivity::class.java).also {
                        it.data = Uri.parse(url)
                    }
                    startActivity(deeplinkIntent)
                }
            }
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the next onStart reads this launch's data and extras
        // instead of the first one's.
        setIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // Runs before the intro check, so a referral code can be saved on first launch too, while
        // deeplinkPending stays false there.
        LinkSession.builder(this)
            .withCallback { referringParams, linkProperties, error ->
                onDeeplinkResult(referringParams, linkProperties, error)
            }
            .withData(intent.data)
            .init()

        AnalyticsTracker.trackSplash()

        val appPrefs = AppPrefs
        // The flag is set right after starting IntroActivity, so the intro appears on one launch
        // only.
        if (!appPrefs.getIntroShown()) {
            startActivity(Intent(this, IntroActivity::class.java))
            appPrefs.setIntroShown(true)
            finish()
        } else {
            var deeplink: String? = null
            intent?.let {
                // Only launches marked as coming from a notification read type and deeplink; an
                // unknown type is not tracked, but its deeplink is still used.
                if (it.getBooleanExtra("launched_via_notification", false)) {
                    val type = it.getStringExtra("type")
                    deeplink = it.getStringExtra("deeplink")
                    when (type) {
                        "offer" -> {
                            AnalyticsTracker.trackOpenedFrom(
                                "notification",
                                "offer"
                            )
                        }
                        "orderCanceled" -> {
                            AnalyticsTracker.trackOpenedFrom(
                                "notification",
                                "cancellation"
                            )
                        }
                        "orderReminder" -> {
                            AnalyticsTracker.trackOpenedFrom(
                                "notification",
                                "orderReminder"
                            )
                        }
                        "pickup" -> {
                            AnalyticsTracker.trackOpenedFrom(
                                "notification",
                                "pickup"
                            )
                        }
                    }
                }
            }

            val mainIntent = Intent(this, MainActivity::class.java)
            // Always false here, whatever the incoming intent carried.
            mainIntent.putExtra("launched_via_notification", false)

            if (deeplink == null) {
                mainIntent.data = intent?.data
                if (mainIntent.data != null) {
                    if (mainIntent.data?.scheme != "resq") {
                        deeplinkPending = true
                    }
                } else {
                    deeplinkPending = true
                }
            } else {
                mainIntent.putExtra("deeplink", deeplink)
            }

            startActivity(mainIntent)
            // finish removes the splash, so Back from MainActivity does not return to it.
            finish()
        }
    }
}
