package ch.newphone.sirioclient

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import ch.melvelia.redux.Action
import ch.melvelia.redux.ActionListener
import ch.melvelia.redux.Store
import ch.melvelia.redux.ioc.IOCProvider
import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.ui.MainActivity
import ch.newphone.sirioclient.ui.fragments.MainFragment
import ch.newphone.sirioclient.ui.uihandlers.LoginDialogHandler
import com.google.firebase.provider.FirebaseInitProvider
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Plays the host's part: a new process (the app's process-wide objects reset), the manifest's
 * providers started, and the launcher intent.
 */
object AppHost {
    val app get() = RuntimeEnvironment.getApplication()

    val store: Store<AppState> get() = IOCProvider.iocOfContext(app).resolveType()

    val state: AppState get() = store.stateObservable.value!!

    /** Every action dispatched since launch, as the main thread listeners get them. */
    val actions = mutableListOf<Action>()

    fun launch(): ActivityController<MainActivity> {
        actions.clear()
        store.addMainThreadActionListener(object : ActionListener {
            override fun onAction(action: Action) {
                actions += action
            }
        })
        MainFragment::class.java.getDeclaredField("lastWebViewUrl").apply { isAccessible = true }.set(null, null)
        LoginDialogHandler::class.java.getDeclaredField("dialogShown").apply { isAccessible = true }.set(null, false)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ch.newphone.sirioclient.androidx-startup")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "ch.newphone.sirioclient.firebaseinitprovider")
        val launcher: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(MainActivity::class.java, launcher)
    }

    private val launched = mutableListOf<ActivityController<*>>()

    /** Starts an activity of the app, as Android does for the intent. */
    fun <T : Activity> start(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { launched += it }

    /** Closes the app, so that the process-wide lifecycle owner starts the next test stopped. */
    fun close() {
        launched.reversed().forEach { it.close() }
        launched.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Runs the main looper until the condition holds; requests run on real IO threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** The message of the dialog on screen, which is then dismissed. */
    fun dialogMessage(): String? {
        val dialog: Dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
        val message = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }
}
