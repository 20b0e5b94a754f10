package app.ui

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import events.OpenUrlEvent
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the main screen's activity and, through GoogleSignInActivity, of the intro and login
 * ones. The subclass registers itself on the event bus; this class only adds the URL opening and
 * the paused state.
 */
open class BaseActivity : AppCompatActivity() {

    /** True between onPause and onResume, when fragment transactions must not be committed. */
    var isPaused = false
        private set

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    @Subscribe
    fun onOpenURLInAppEvent(event: OpenUrlEvent) {
        val url = event.url ?: return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
