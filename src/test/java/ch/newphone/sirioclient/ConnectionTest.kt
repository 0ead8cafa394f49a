/*
 * Drives ConnectionReceiver through real system broadcasts after changing Robolectric's active
 * network, then reads the store and the status bar views. setNetwork only has an effect after
 * launch, because the receiver is registered only while the app is in the foreground. Each test
 * closes the app afterwards so the next one starts stopped.
 */
package ch.newphone.sirioclient

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import ch.newphone.sirioclient.AppHost.app
import ch.newphone.sirioclient.AppHost.state
import ch.newphone.sirioclient.AppHost.waitUntil
import ch.newphone.sirioclient.network.ConnectionReceiver
import ch.newphone.sirioclient.redux.UserAction
import ch.newphone.sirioclient.redux.sagas.PersistenceSaga
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Connection tracking and the status bar: ConnectionReceiver, registered while in the foreground. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    @After
    fun close() = AppHost.close()

    private fun setNetwork(connected: Boolean) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val state = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        // The shadow NetworkInfo is Wi-Fi and available, and it reports connected only when asked
        // to; updateConnectionState reads exactly that flag.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, connected))
        // The broadcast is what reaches the receiver; changing the network info alone leaves the
        // store at its previous value.
        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // A condition that is already true makes waitUntil idle the main looper once, which
        // delivers the broadcast and any updates it posts.
        waitUntil { true }
    }

    /**
     * Inspects the application's registered receivers directly, so registration and unregistration
     * are checked independently of the store.
     */
    private fun receiverRegistered() = shadowOf(app).registeredReceivers.any { it.broadcastReceiver is ConnectionReceiver }

    @Test
    fun statusFollowsTheNetworkWhileLoggedIn() {
        // Logged in before launch, so the app opens on the page with the status bar and the web
        // view.
        AppHost.store.dispatch(UserAction.UpdateLoggedIn(true))
        val activity = AppHost.launch().get()
        waitUntil { true }
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        assertEquals("Online", text(R.id.status_text_network))
        assertEquals("Not available", text(R.id.status_text_active))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.webview).visibility)

        setNetwork(false)
        assertFalse(state.system.isConnected)
        assertEquals("Offline", text(R.id.status_text_network))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.status_text_active).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.webview).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.offline_view).visibility)

        setNetwork(true)
        assertEquals("Online", text(R.id.status_text_network))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.webview).visibility)
    }

    @Test
    fun leavingTheForegroundSavesStateAndUnregistersTheReceiver() {
        val controller = AppHost.launch()
        waitUntil { true }
        assertTrue(receiverRegistered())
        setNetwork(true)
        assertFalse(state.system.isConnected)

        controller.pause().stop()
        // The one-second idle lets the delayed main looper work that follows leaving the
        // foreground run before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(receiverRegistered())
        assertFalse(PersistenceSaga.loadState(app).system.isInForeground)

        // Returning to the foreground registers the receiver again.
        controller.restart().resume()
        waitUntil { true }
        assertTrue(receiverRegistered())
    }
}
