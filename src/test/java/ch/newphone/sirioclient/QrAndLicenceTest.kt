package ch.newphone.sirioclient

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import ch.newphone.sirioclient.AppHost.app
import ch.newphone.sirioclient.AppHost.waitUntil
import ch.newphone.sirioclient.redux.UserAction
import ch.newphone.sirioclient.ui.LicenseActivity
import ch.newphone.sirioclient.ui.MainActivity
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The QR code scan fills the login form (the camera's part is the scanner's result); the licences. */
@RunWith(RobolectricTestRunner::class)
class QrAndLicenceTest {
    @After
    fun close() = AppHost.close()

    /**
     * With null content the scan is answered as cancelled, with RESULT_CANCELED and an empty
     * intent. Any other content is returned as the Intents.Scan.RESULT extra with RESULT_OK. The
     * final idle lets the result's handling run.
     */
    private fun MainActivity.scan(contents: String?) {
        findViewById<View>(R.id.qr).performClick()
        val scanner = shadowOf(this).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scanner.intent.component!!.className)
        val result = Intent().apply { contents?.let { putExtra(Intents.Scan.RESULT, it) } }
        shadowOf(this).receiveResult(scanner.intent, if (contents == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        waitUntil { true }
    }

    private fun MainActivity.field(id: Int) = findViewById<EditText>(id).text.toString()

    @Test
    fun qrCodeFillsTheLoginForm() {
        val activity = AppHost.launch().get()
        // Typed before the scan: the QR code's JSON has no password, and the field must keep its
        // text.
        activity.findViewById<EditText>(R.id.login_password).setText("typed")
        activity.scan("""{"url":"sirio.example:8080","login":"alice"}""")
        assertEquals("sirio.example:8080", activity.field(R.id.login_url))
        assertEquals("alice", activity.field(R.id.login_name))
        assertEquals("typed", activity.field(R.id.login_password))
    }

    @Test
    fun cancelledOrUnreadableQrCodeShowsAToast() {
        val activity = AppHost.launch().get()
        activity.scan(null)
        assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast())
        // Text that is not JSON gives the generic error, and the URL field stays empty.
        activity.scan("not json")
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())
        assertEquals("", activity.field(R.id.login_url))
    }

    @Test
    fun copyrightTextOpensTheLicences() {
        // Logged in before launch, so the settings button is available to press.
        AppHost.store.dispatch(UserAction.UpdateLoggedIn(true))
        val activity = AppHost.launch().get()
        activity.findViewById<View>(R.id.settings_button).performClick()
        waitUntil { true }
        activity.findViewById<View>(R.id.setting_copyright_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The intent the button started is launched through AppHost, so the licence activity
        // receives it as started by the app.
        val licences = AppHost.start(LicenseActivity::class.java, intent).get()
        val page = shadowOf(licences.findViewById<WebView>(R.id.license_webview)).lastLoadedUrl
        assertEquals("file:///android_asset/licenses.html", page)
        val html = app.assets.open(page.removePrefix("file:///android_asset/")).bufferedReader().readText()
        assertTrue(html.contains("Apache License, Version 2.0"))
    }
}
