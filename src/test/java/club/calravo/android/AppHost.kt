package club.calravo.android

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.prefs.AppPrefs
import app.prefs.StringResources
import club.calravo.android.backend.Backend
import com.segment.analytics.Analytics
import java.io.Closeable
import java.io.File
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import server.StandInServer
import session.SessionManager

/**
 * Runs the app in its Robolectric host against the stand-in backend (stubs/server), for the start
 * command (StartApp) and the tests that start where a user starts.
 *
 * Test classes using it carry @LazyApplication(LazyApplication.LazyLoad.ON), so that Robolectric
 * creates the app (CalravoApplication, named in the manifest) only when the host first asks for it.
 * Before that the host grants the manifest's install-time permissions (INTERNET,
 * ACCESS_NETWORK_STATE), as installing the app on a device does; Robolectric grants none by
 * itself. The app then starts with fresh prefs, on the "prod" env. The host does what the app's
 * own env switch does: it stores the "mock" env and its host in AppPrefs and runs the two start
 * steps that read them again, Backend.initApis() and StringResources.init(). The Firebase database
 * stand-in reads the JVM property firebase.database.url. WorkManager is initialised as the merged
 * manifest would on a device.
 */
class AppHost(dataFile: File = sampleData()) : Closeable {

    init {
        // Robolectric runs every test in one JVM, but each test starts the app as a new process
        // would. Segment keeps its clients in statics and refuses a second one with the same key,
        // so the registry a new process starts with (empty) is restored first.
        ReflectionHelpers.getStaticField<MutableList<String>>(Analytics::class.java, "INSTANCES").clear()
        ReflectionHelpers.setStaticField(Analytics::class.java, "singleton", null)
        // The session object outlives the test's app too: a new process starts it expired, with no
        // pending payment and no location fix.
        for ((field, value) in listOf("sessionExpired" to true, "pendingUntil" to null, "userLatLng" to null)) {
            SessionManager.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(SessionManager, value)
        }
        // ShadowInstrumentation keeps the granted permissions; its grant method is not public.
        ReflectionHelpers.callInstanceMethod<Any>(
            Shadow.extract(InstrumentationRegistry.getInstrumentation()), "grantPermissions",
            ClassParameter.from(Array<String>::class.java, INSTALL_TIME_PERMISSIONS)
        )
    }

    val server = StandInServer(dataFile)
    val port = server.start(0)
    val app: Application = RuntimeEnvironment.getApplication()

    private val live = ArrayList<ActivityController<out Activity>>()

    /** Intents the app started for screens outside it, which the host does not run. */
    val leftApp = ArrayList<Intent>()

    /** The activity the last launch ended on (the top one still running), if any. */
    var current: Activity? = null
        private set

    init {
        System.setProperty("firebase.database.url", "http://127.0.0.1:$port/db")
        AppPrefs.setCurrentEnv("mock")
        AppPrefs.setMockBaseUrl("http://127.0.0.1:$port")
        Backend.initApis()
        StringResources.init(app)
        // On a device the merged manifest's start-up provider initialises WorkManager; library
        // manifests aren't merged here. Workers run on the thread that starts them.
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())
        settle()
    }

    /** What one screen showed: its activity, the fragments shown (with depth) and the texts on it. */
    class Screen(val activity: Activity, val fragments: List<Pair<Int, Fragment>>, val texts: List<String>, val dialogs: List<List<String>>) {
        fun shown(cls: Class<out Fragment>): List<Fragment> = fragments.map { it.second }.filter { cls.isInstance(it) }

        override fun toString(): String = buildString {
            append(activity.javaClass.name)
            if (activity.isFinishing) append(" (finished)")
            append('\n')
            if (fragments.isEmpty()) append("  fragments: none\n")
            for ((depth, f) in fragments) {
                append("  ").append("  ".repeat(depth)).append("fragment ").append(f.javaClass.name)
                f.tag?.let { append(" [").append(it).append(']') }
                append('\n')
            }
            for (t in texts) append("  text: ").append(t.replace('\n', ' ')).append('\n')
            for (d in dialogs) {
                append("  dialog:\n")
                for (t in d) append("    text: ").append(t.replace('\n', ' ')).append('\n')
            }
        }
    }

    /** The intent Android's launcher sends for the app's launcher entry (ACTION_MAIN, CATEGORY_LAUNCHER, NEW_TASK). */
    fun launcherIntent(): Intent =
        requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "no launcher activity in the manifest" }
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

    /**
     * Starts the app as the launcher does, after closing what an earlier launch left running, and
     * follows each activity it starts. Returns each screen reached, in order.
     */
    fun launch(intent: Intent = launcherIntent()): List<Screen> {
        closeActivities()
        return follow(intent)
    }

    /** Starts [intent]'s activity over whatever runs now and follows the activities it starts. */
    fun follow(intent: Intent): List<Screen> {
        val reached = ArrayList<Screen>()
        val pending = ArrayDeque<Intent>()
        pending.add(intent)
        var steps = 0
        while (pending.isNotEmpty() && steps++ < 20) {
            val next = pending.removeFirst()
            // Screens of other apps (the permission dialog, a browser, mail) can't run here.
            val target = next.component ?: app.packageManager.resolveActivity(next, 0)?.activityInfo?.let { ComponentName(it.packageName, it.name) }
            if (target == null || target.packageName != app.packageName) {
                leftApp.add(next)
                continue
            }
            val previous = live.lastOrNull()
            previous?.let { down(it, Lifecycle.State.STARTED) }
            // A running single-task activity gets the intent in onNewIntent; Android finishes the
            // activities above it in its task.
            val running = live.lastOrNull { it.get().componentName == target }
                ?.takeIf { app.packageManager.getActivityInfo(target, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK }
            val controller = if (running != null) {
                val above = live.subList(live.indexOf(running) + 1, live.size).toList()
                above.forEach { it.get().finish() }
                running.newIntent(next)
                if (!(running.get() as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) running.restart()
                running.resume()
                for (c in above.asReversed()) { down(c, Lifecycle.State.DESTROYED); live.remove(c) }
                running
            } else {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(target.className) as Class<Activity>
                Robolectric.buildActivity(cls, next).setup().also { live.add(it) }
            }
            settle()
            previous?.takeIf { it in live && it !== controller }?.let { p ->
                down(p, if (p.get().isFinishing) Lifecycle.State.DESTROYED else Lifecycle.State.CREATED)
                if (p.get().isFinishing) live.remove(p)
            }
            reached.add(describe(controller.get()))
            val shadow = shadowOf(controller.get())
            while (true) pending.add(shadow.nextStartedActivity ?: break)
        }
        // An activity that finished with nothing over it goes the same way.
        live.lastOrNull()?.let { if (it.get().isFinishing) { down(it, Lifecycle.State.DESTROYED); live.remove(it) } }
        current = live.lastOrNull()?.get()
        return reached
    }

    /** The screen the current activity shows now (after letting pending work finish). */
    fun screen(): Screen {
        settle()
        return describe(requireNotNull(current) { "no activity is running" })
    }

    /**
     * Lets the app's pending work finish: runs the main looper (advancing its clock with real time)
     * until it is idle and no HTTP call or database read is in flight, for at most [maxMillis].
     * Replies from OkHttp and the database stand-in come back on background threads and are
     * posted to the main looper.
     */
    fun settle(maxMillis: Long = 5000) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + maxMillis
        var quiet = 0
        looper.idle()
        while (System.currentTimeMillis() < deadline && quiet < 5) {
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(20))
            quiet = if (looper.isIdle && !backgroundBusy()) quiet + 1 else 0
        }
    }

    private fun backgroundBusy(): Boolean = Thread.getAllStackTraces().keys.any { t ->
        val name = t.name
        // OkHttp names a dispatcher thread after the URL while it runs that call.
        name.startsWith("OkHttp http") ||
            (name.startsWith("OkHttp Dispatcher") && t.state == Thread.State.RUNNABLE) ||
            (name.startsWith("firebase-database-stand-in") && t.state == Thread.State.RUNNABLE)
    }

    fun describe(activity: Activity): Screen {
        val fragments = ArrayList<Pair<Int, Fragment>>()
        if (activity is FragmentActivity) collect(activity.supportFragmentManager.fragments, 0, fragments)
        val decor = activity.window?.peekDecorView()
        val texts = ArrayList<String>()
        if (decor != null) texts(decor, decor.width > 0, texts)
        val dialogs = ShadowDialog.getShownDialogs()
            .filter { it.isShowing && ownerOf(it) === activity }
            .map { d -> ArrayList<String>().also { list -> d.window?.peekDecorView()?.let { texts(it, it.width > 0, list) } } }
        return Screen(activity, fragments, texts, dialogs)
    }

    private fun collect(list: List<Fragment>, depth: Int, out: MutableList<Pair<Int, Fragment>>) {
        for (f in list) {
            val view = f.view
            if (!f.isAdded || !f.isVisible || (view != null && !onScreen(view, view.rootView.width > 0))) continue
            out.add(depth to f)
            collect(f.childFragmentManager.fragments, depth + 1, out)
        }
    }

    /**
     * Taps [view] as a user does: scrolled into view where it sits in a scrolling container, it
     * must be shown, have a size and lie at least partly inside the window.
     */
    fun tap(view: View) {
        reach(view)
        view.performClick()
        settle()
    }

    /** Scrolls [view] into view as a user scrolls its container and asserts that a user can reach it. */
    fun reach(view: View) {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        settle()
        if (view.width == 0 || view.height == 0 || !onScreen(view, true)) {
            val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.toString())
            throw AssertionError("$name is out of a user's reach (${view.width}x${view.height}, shown: ${view.isShown})")
        }
    }

    /** Shown and at least partly inside the window (a pager's other pages are clipped away). */
    private fun onScreen(view: View, laidOut: Boolean): Boolean =
        view.isShown && (!laidOut || view.getGlobalVisibleRect(Rect()))

    private fun texts(view: View, laidOut: Boolean, out: MutableList<String>) {
        if (!onScreen(view, laidOut)) return
        if (view is TextView) {
            val text = view.text?.toString()?.trim().orEmpty()
            val hint = view.hint?.toString()?.trim().orEmpty()
            when {
                text.isNotEmpty() -> out.add(if (view is EditText) "[$text]" else text)
                view is EditText && hint.isNotEmpty() -> out.add("[$hint]")
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), laidOut, out)
    }

    private fun ownerOf(dialog: Dialog): Activity? {
        var c: Context? = dialog.ownerActivity ?: dialog.context
        while (c != null && c !is Activity) c = (c as? ContextWrapper)?.baseContext
        return c as? Activity
    }

    /** Takes every running activity down as leaving the app does. */
    fun closeActivities() {
        for (c in live.asReversed()) down(c, Lifecycle.State.DESTROYED)
        live.clear()
        current = null
        settle(1000)
    }

    override fun close() {
        closeActivities()
        EventBus.getDefault().removeAllStickyEvents()
        server.stop()
    }

    /** Moves an activity down its lifecycle to [target] (STARTED = paused, CREATED = stopped, DESTROYED). */
    private fun down(c: ActivityController<out Activity>, target: Lifecycle.State) {
        val lifecycle = (c.get() as LifecycleOwner).lifecycle
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && target < Lifecycle.State.RESUMED) c.pause()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && target < Lifecycle.State.STARTED) c.stop()
        if (lifecycle.currentState != Lifecycle.State.DESTROYED && target == Lifecycle.State.DESTROYED) c.destroy()
    }

    companion object {
        /** The manifest's normal (install-time) permissions; the runtime ones start out denied. */
        val INSTALL_TIME_PERMISSIONS = arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)

        fun sampleData(): File = File(System.getProperty("basedir") ?: ".", "stubs/server/sample-data.json")
    }
}
