package club.calravo.android

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Runs the app in its host: Robolectric starts SplashActivity with the launcher's intent against
 * the stand-in backend, follows each activity it starts and prints each screen reached. Its name
 * keeps it out of the test run; README's start command runs it:
 *   mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartApp {

    @Test
    fun start() {
        AppHost().use { host ->
            println("Stand-in backend on http://127.0.0.1:${host.port}/")
            host.launch().forEachIndexed { i, screen -> print("Screen ${i + 1}: $screen") }
        }
    }
}
