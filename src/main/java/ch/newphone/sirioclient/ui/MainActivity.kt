/*
 * Hosts the navigation screen and toolbar, and mirrors the shared store's state in a settings
 * button and two status rows. onCreate resolves the store and registers an observer that caches
 * each new AppState and redraws. onResume and onPause dispatch the foreground flag and add or
 * remove this activity as action listener, so onAction runs only between them.
 */
package ch.newphone.sirioclient.ui

import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.findNavController
import ch.newphone.sirioclient.R
import ch.newphone.sirioclient.fcm.MyFirebaseMessagingService
import ch.newphone.sirioclient.fcm.NotificationSoundPlayer
import ch.newphone.sirioclient.network.ConnectionReceiver
import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.RequestAction
import ch.newphone.sirioclient.redux.ResponseAction
import ch.newphone.sirioclient.redux.SystemAction
import ch.newphone.sirioclient.ui.uihandlers.LoginDialogHandler
import ch.newphone.sirioclient.ui.uihandlers.PermissionHandler
import ch.melvelia.redux.Action
import ch.melvelia.redux.ActionListener
import ch.melvelia.redux.Store
import ch.melvelia.redux.ioc.IOCProvider

class MainActivity : AppCompatActivity(),
    ActionListener {

    private lateinit var store: Store<AppState>
    /**
     * Holds the last state the observer saw. Until the first emission it is a default AppState,
     * which onResume then reads for isActive.
     */
    private var state =
        AppState()
    private lateinit var navController: NavController
    private lateinit var mStatusIcon: ImageView
    private lateinit var mStatusText: TextView
    private lateinit var mStatusIconActive: ImageView
    private lateinit var mStatusTextActive: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        store = IOCProvider.iocOfContext(this).resolveType<Store<AppState>>()
        // The callback touches views assigned below, so it must not run before they are set. It
        // stores the new state before updateUI reads it.
        store.stateObservable.observe(this) { newState ->
            state = newState
            updateUI()
        }
        setContentView(R.layout.activity_main)
        navController = findNavController(R.id.nav_host_fragment)
        mStatusIcon = findViewById(R.id.status_icon_network)
        mStatusText = findViewById(R.id.status_text_network)
        mStatusIconActive = findViewById(R.id.status_icon_active)
        mStatusTextActive = findViewById(R.id.status_text_active)

        setUpToolbar()
    }

    override fun onAction(action: Action) {
        // Every action is handed to LoginDialogHandler first; TestFail additionally shows a short
        // toast.
        LoginDialogHandler.showDialogForRequestStatus(this, action)
        when (action) {
            is ResponseAction.TestFail -> {
                showToast(getString(R.string.test_failed))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        store.dispatch(SystemAction.UpdateIsInForeground(true))
        store.addMainThreadActionListener(this)
        // Requests an update with the cached isActive value, read from the activity's state field
        // rather than from the store.
        store.dispatch(RequestAction.Update(state.user.isActive))
        ConnectionReceiver.updateConnectionState(this)
        MyFirebaseMessagingService.uploadToken(this)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Clears this app's posted notifications and any playing alert sound once the screen is
        // visible.
        notificationManager.cancelAll()
        NotificationSoundPlayer.stop()
        PermissionHandler.requestPushPermission(this)
    }

    override fun onPause() {
        super.onPause()
        store.dispatch(SystemAction.UpdateIsInForeground(false))
        // Mirrors onResume: clears the foreground flag and unregisters the listener, so actions
        // dispatched while paused produce no dialogs or toasts. The token is uploaded on both
        // transitions.
        store.removeMainThreadActionListener(this)
        MyFirebaseMessagingService.uploadToken(this)
        NotificationSoundPlayer.stop()
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val settingsButton = findViewById<ImageButton>(R.id.settings_button)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.icon_toolbar_24)
        settingsButton.setOnClickListener {
            // Skips navigation when settings is already the current destination, so repeated taps
            // do not push duplicate settings entries onto the back stack.
            if(navController.currentBackStackEntry?.destination?.id != R.id.settingsFragment) {
                navController.navigate(R.id.settingsFragment)
            }
        }
    }

    private fun updateUI() {
        updateSettings()
        updateStatus()
    }

    private fun updateSettings() {
        val settingsButton = findViewById<ImageButton>(R.id.settings_button)
        // Settings are reachable only while logged in. GONE also removes the button from the
        // toolbar's layout.
        settingsButton.visibility = if (state.user.isLoggedIn) View.VISIBLE else View.GONE
    }

    private fun updateStatus() {
        // isConnected already includes login, so the availability row appears only when connected
        // and logged in. For example, connected with isActive false shows the orange icon and the
        // not-available label.
        if (state.system.isConnected) {
            mStatusIconActive.visibility = View.VISIBLE
            mStatusTextActive.visibility = View.VISIBLE
            mStatusIconActive.setImageResource(if (state.user.isActive) {
                R.drawable.online
            } else {
                R.drawable.offline_orange
            })
            mStatusTextActive.setText(if (state.user.isActive) {
                R.string.label_available
            } else {
                R.string.label_not_available
            })
        } else {
            mStatusIconActive.visibility = View.GONE
            mStatusTextActive.visibility = View.GONE
        }
        // The network row stays visible and only switches between the red offline and the online
        // icon and text.
        mStatusIcon.setImageResource(if (!state.system.isConnected) {
            R.drawable.offline_red
        } else {
            R.drawable.online
        })
        mStatusText.setText(if (state.system.isConnected) {
            R.string.label_online
        } else {
            R.string.label_offline
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and grant results are forwarded; the permission names are dropped.
        PermissionHandler.onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
