/*
 * Drives the app through AppHost from its launcher start and checks the screen that ends the chain
 * of started activities. On a fresh host that screen is IntroActivity showing only the onboarding
 * page with argument 0. A second launch in the same host ends on MainActivity with exactly one
 * MainFragment. Each test owns its AppHost and closes it through use, so what one launch stores
 * carries into later launches of that host.
 */
package club.calravo.android

import app.main.MainFragment
import club.calravo.android.ui.IntroActivity
import club.calravo.android.ui.MainActivity
import onboarding.OnboardingPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The app started from SplashActivity as the launcher starts it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {

    @Test
    fun firstRunShowsTheIntroFirstPage() {
        AppHost().use { host ->
            val last = host.launch().last()

            assertTrue(last.toString(), last.activity is IntroActivity)
            val pages = last.shown(OnboardingPageFragment::class.java)
            assertEquals(last.toString(), listOf(0), pages.map { it.requireArguments().getInt("page") })
        }
    }

    @Test
    fun laterRunShowsTheMainScreen() {
        AppHost().use { host ->
            host.launch() // the first run marks the intro as shown

            val last = host.launch().last()

            assertTrue(last.toString(), last.activity is MainActivity)
            assertEquals(last.toString(), 1, last.shown(MainFragment::class.java).size)
        }
    }
}
