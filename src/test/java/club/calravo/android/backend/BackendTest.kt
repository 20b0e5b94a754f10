/*
 * Checks Backend's login-email request against a local MockWebServer. setUp points the app's
 * "mock" environment at the server's base URL before Backend.initApis runs, so requests land on
 * that server. Each test queues one reply and calls Backend through sendLoginEmail, which spins
 * the main looper until a callback fires. It then checks the string the callback produced and, on
 * success, the request path, the platform header and the JSON body.
 */
package club.calravo.android.backend

import android.app.Application
import android.os.Looper
import app.prefs.AppPrefs
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Sends Backend requests as the app does: the "mock" env, its host kept in AppPrefs, then initApis.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        AppPrefs.init(RuntimeEnvironment.getApplication())
        AppPrefs.setCurrentEnv("mock")
        AppPrefs.setMockBaseUrl(server.url("/").toString())
        // Runs only after the env and its base URL are stored in AppPrefs, matching the order the
        // class comment describes for the app.
        Backend.initApis()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun replyMessageReachesOnSuccess() {
        server.enqueue(MockResponse().setBody("""{"message":"Link sent"}"""))

        // The body's message field reaches onSuccess as its string, so a JSON reply of "Link sent"
        // gives "success Link sent".
        assertEquals("success Link sent", sendLoginEmail("user@example.com"))
        val request = server.takeRequest()
        assertEquals("/app/sendPasswordChangeLinkToEmail", request.path)
        assertEquals("android", request.getHeader("ResQ-Platform"))
        assertEquals(true, request.body.readUtf8().contains("\"email\":\"user@example.com\""))
    }

    @Test
    fun errorReplyReachesOnFailureWithServerMessage() {
        server.enqueue(MockResponse().setResponseCode(404).setBody("No user with this e-mail"))

        // Traced through the callback: the 404 body arrives as onFailure's first argument and the
        // second is null, giving "failure No user with this e-mail / null".
        assertEquals("failure No user with this e-mail / null", sendLoginEmail("nobody@example.com"))
    }

    /** Returns what reached the callback; Retrofit delivers it on the main looper. */
    private fun sendLoginEmail(email: String): String {
        // Written from the callback on the main looper and read by the polling loop below on the
        // same thread, so no synchronisation is needed.
        var outcome: String? = null
        Backend.sendLoginEmail(email, object : Backend.SuccessCallback {
            override fun onSuccess(stringResult: String?) {
                outcome = "success $stringResult"
            }

            override fun onFailure(statusCode: String, stringResult: String?) {
                outcome = "failure $statusCode / $stringResult"
            }
        })
        // Polls for up to 10 seconds, idling the main looper every 10 ms so a posted callback
        // runs; if nothing arrives the helper returns "no callback" and the assert shows that
        // text.
        val deadline = System.currentTimeMillis() + 10_000
        while (outcome == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return outcome ?: "no callback"
    }
}
