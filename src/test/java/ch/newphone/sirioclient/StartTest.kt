/*
 * Three Robolectric tests start the app through AppHost and check what the first screen shows. The
 * first launches with no setup and expects an Offline toolbar with only the login button visible.
 * The second saves a logged-in flag through PersistenceSaga before launching and expects
 * navigation to land on mainFragment. The third writes broken JSON to state.json and expects
 * loadState to give back a logged-out state instead of failing.
 */
package ch.newphone.sirioclient

import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import ch.newphone.sirioclient.AppHost.waitUntil
import ch.newphone.sirioclient.redux.UserAction
import ch.newphone.sirioclient.redux.sagas.PersistenceSaga
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: the launcher intent runs Application and MainActivity in the host. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * JUnit runs this after every test, even one whose assertion failed, so each test's launch is
     * closed.
     */
    @After
    fun close() = AppHost.close()

    @Test
    fun launcherShowsToolbarAndLoginScreen() {
        val activity = AppHost.launch().get()
        waitUntil { true }
        println("Started ${AppHost.app.javaClass.name}, showing ${activity.javaClass.name}")
        val network = activity.findViewById<TextView>(R.id.status_text_network).text
        println("Toolbar: $network; screen: ${activity.findNavController(R.id.nav_host_fragment).currentDestination?.displayName}")
        // The toolbar text and the store's isConnected flag are both checked, so a toolbar out of
        // step with the state fails here.
        assertEquals("Offline", network.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.status_text_active).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.settings_button).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.login_button).visibility)
        assertFalse(AppHost.state.system.isConnected)
    }

    @Test
    fun savedLoggedInStateOpensTheMainScreen() {
        // The flag is saved before launch, and the next assertion confirms that loadState returns
        // it. A failure at the navigation check therefore points at startup, not at the save.
        AppHost.store.dispatch(UserAction.UpdateLoggedIn(true))
        AppHost.store.dispatch(PersistenceSaga.PersistenceAction.Save(AppHost.app))
        assertEquals(true, PersistenceSaga.loadState(AppHost.app).user.isLoggedIn)

        val activity = AppHost.launch().get()
        waitUntil { true }
        assertEquals(R.id.mainFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settings_button).visibility)
    }

    @Test
    fun unreadableSavedStateGivesAFreshState() {
        // Mode 0 is Context.MODE_PRIVATE, which overwrites the file. The cut-off object cannot be
        // parsed, and loadState must then return a state with isLoggedIn false.
        AppHost.app.openFileOutput("state.json", 0).use { it.write("{not json".toByteArray()) }
        assertFalse(PersistenceSaga.loadState(AppHost.app).user.isLoggedIn)
    }
}
