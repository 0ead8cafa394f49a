/*
 * Runs the login, settings and logout screens against a SirioServer on a free port with three
 * users, through the widgets a user would touch. Requests run on real IO threads, so each step
 * waits on the main looper for the state, screen or server record it expects. Login failures come
 * from extra local servers: a JDK HttpServer that answers with fixed status codes and a socket
 * that never answers. After each test the app is closed and the server stopped.
 */
package ch.newphone.sirioclient

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import ch.newphone.sirioclient.AppHost.actions
import ch.newphone.sirioclient.AppHost.dialogMessage
import ch.newphone.sirioclient.AppHost.state
import ch.newphone.sirioclient.AppHost.waitUntil
import ch.newphone.sirioclient.redux.ResponseAction
import ch.newphone.sirioclient.redux.sagas.PersistenceSaga
import ch.newphone.sirioclient.ui.MainActivity
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sirio.SirioServer

/** The jobs that talk to the alerting server, against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    private lateinit var server: SirioServer
    private val address get() = "127.0.0.1:${server.port()}"

    @Before
    fun startServer() {
        val users = File.createTempFile("users", ".txt")
        // The assertions treat login bob as restricted and carol as disabled, and use alice as the
        // ordinary user.
        users.writeText("alice alice-pw false false false\nbob bob-pw false true true\ncarol carol-pw true false false\n")
        // Port 0 lets the system pick a free port, read back through port() in address.
        server = SirioServer(users.toPath(), 0)
    }

    @After
    fun stopServer() {
        AppHost.close()
        server.stop()
    }

    private fun MainActivity.logIn(url: String, name: String, password: String) {
        findViewById<EditText>(R.id.login_url).setText(url)
        findViewById<EditText>(R.id.login_name).setText(name)
        findViewById<EditText>(R.id.login_password).setText(password)
        // Only clicks; the request runs on IO threads, so callers wait for its outcome.
        findViewById<View>(R.id.login_button).performClick()
    }

    /**
     * Null until the navigation controller has a current destination.
     */
    private fun MainActivity.destination() = findNavController(R.id.nav_host_fragment).currentDestination?.id

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        waitUntil { true }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Opens the confirmation dialog and submits the code without waiting; callers wait for the
     * result.
     */
    private fun MainActivity.logOutWithCode(code: String) {
        click(R.id.setting_logout_button)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.logout_confirmation_code)!!.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun MainActivity.logInAsAlice() {
        logIn(address, "alice", "alice-pw")
        // Waits for both the main page and an UpdateSuccess in the action log, so the update that
        // follows login has finished before the test goes on.
        waitUntil { destination() == R.id.mainFragment && ResponseAction.UpdateSuccess in actions }
    }

    @Test
    fun logInOpensTheMainPageAndIsSaved() {
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = AppHost.launch().get()
        activity.logInAsAlice()

        val user = state.user
        assertEquals("http://$address", user.url)
        assertTrue(user.isLoggedIn && !user.isActive && !user.isRestricted)
        assertEquals("alice", server.sessions[user.id]!!.login)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settings_button).visibility)
        assertEquals("Online", activity.text(R.id.status_text_network))
        assertEquals("Not available", activity.text(R.id.status_text_active))
        val webView = shadowOf(activity.findViewById<WebView>(R.id.webview))
        // The main page URL carries the session id as its token; the server answers it with a page
        // whose heading is the user's login.
        assertEquals("http://$address/app_main.asp?token=${user.id}", webView.lastLoadedUrl)
        assertTrue(URL(webView.lastLoadedUrl).readText().contains("<h1>alice</h1>"))
        // The persisted user equals the one in the store.
        assertEquals(user, PersistenceSaga.loadState(activity).user)

        val answers = mutableListOf<String>()
        // A geolocation prompt from the page asks for fine location; granting that permission
        // answers the prompt with the origin and true.
        webView.webChromeClient.onGeolocationPermissionsShowPrompt(address) { origin, allow, _ -> answers += "$origin $allow" }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("$address true"), answers)
    }

    @Test
    fun settingsSetAvailabilitySendTestAlertAndLogOut() {
        val activity = AppHost.launch().get()
        activity.logInAsAlice()
        activity.click(R.id.settings_button)
        assertEquals("alice", activity.text(R.id.user_value))
        assertEquals("http://$address", activity.text(R.id.url_value))
        assertEquals("3.1.4", activity.text(R.id.version_value))
        // This user may send test alerts, so the button is enabled.
        assertTrue(activity.findViewById<View>(R.id.test_alert).isEnabled)

        activity.click(R.id.available_layout)
        // Availability is set through a request, so the test waits for the state and then checks
        // that the server's session agrees.
        waitUntil { state.user.isActive }
        assertTrue(server.sessions[state.user.id]!!.active)
        assertTrue(activity.findViewById<CheckBox>(R.id.setting_available_checkbox).isChecked)
        assertEquals("Available", activity.text(R.id.status_text_active))

        activity.click(R.id.test_alert)
        assertEquals("Test alert sent", ShadowToast.getTextOfLatestToast())
        // The server lists test alerts by login.
        waitUntil { server.testAlerts == listOf("alice") }

        activity.click(R.id.setting_back_button)
        assertEquals(R.id.mainFragment, activity.destination())

        activity.click(R.id.settings_button)
        // Code 123 is accepted: the logout ends the session on the server and returns to the login
        // page.
        activity.logOutWithCode("123")
        waitUntil { !state.user.isLoggedIn }
        assertEquals("You are logged out.", dialogMessage())
        assertEquals(R.id.loginFragment, activity.destination())
        assertTrue(server.sessions.isEmpty())
    }

    @Test
    fun loginFailuresShowTheirDialogs() {
        val activity = AppHost.launch().get()
        // Logs in, waits for a dialog to show and returns its message, dismissing it so the next
        // attempt starts with none on screen.
        fun attempt(url: String, name: String = "alice", password: String = "alice-pw"): String? {
            activity.logIn(url, name, password)
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            return dialogMessage()
        }
        // A wrong password; this URL has no scheme, while the next attempt passes one.
        assertEquals("Wrong user name or password.", attempt(address, password = "wrong"))
        assertEquals("This user is disabled.", attempt("http://$address", "carol", "carol-pw"))
        for ((code, message) in listOf(404 to "No alerting server found at this URL.", 500 to "The server could not be reached.")) {
            val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            // Each request gets the status code with no body, since a length of -1 means no
            // response body in HttpServer.
            other.createContext("/") { it.sendResponseHeaders(code, -1); it.close() }
            other.start()
            assertEquals(message, attempt("127.0.0.1:${other.address.port}"))
            other.stop(0)
        }
        // A listening socket that never accepts keeps the request waiting, so the progress view
        // shows and the login button hides.
        val silent = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        activity.logIn("127.0.0.1:${silent.localPort}", "alice", "alice-pw")
        waitUntil { activity.findViewById<View>(R.id.login_progress).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.login_button).visibility)
        // Closing the socket ends the request with an error, which shows the generic message and
        // brings the button back.
        silent.close()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Something went wrong. Please try again.", dialogMessage())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.login_button).visibility)
        assertFalse(state.user.isLoggedIn)
        assertEquals(R.id.loginFragment, activity.destination())
    }

    @Test
    fun restrictedUserSeesNoAvailabilityLogoutOrUrl() {
        val activity = AppHost.launch().get()
        activity.logIn(address, "bob", "bob-pw")
        waitUntil { activity.destination() == R.id.mainFragment }
        assertTrue(state.user.isRestricted)
        activity.click(R.id.settings_button)
        // All three views are hidden for a restricted user.
        for (id in listOf(R.id.available_layout, R.id.setting_logout_button, R.id.url_value)) {
            assertEquals(View.GONE, activity.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun wrongCodeAndLostSessionInSettings() {
        val activity = AppHost.launch().get()
        activity.logInAsAlice()
        activity.click(R.id.settings_button)
        activity.logOutWithCode("999")
        waitUntil { true }
        // A wrong code leaves the user logged in.
        assertEquals("Wrong code: you are still logged in.", dialogMessage())
        assertTrue(state.user.isLoggedIn)

        // With the server's sessions cleared, the test alert fails with a toast, and the
        // availability request ends in a logout back to the login page.
        server.sessions.clear()
        activity.click(R.id.test_alert)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Test alert failed" }
        activity.click(R.id.available_layout)
        waitUntil { !state.user.isLoggedIn }
        assertEquals(R.id.loginFragment, activity.destination())
    }
}
