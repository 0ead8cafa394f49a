/*
 * Settings screen driven by a Redux-style AppState. onCreateView binds the views, hides account
 * controls for restricted users, and wires clicks so they dispatch actions instead of changing
 * views directly. The store's updates come back through onStateChanged, which syncs the checkboxes
 * and the controls that need a connection, and returns to login once the user is logged out. The
 * full-screen notification setting is tied to the platform permission: onResume and each state
 * change re-check it and switch the setting off if the permission is missing.
 */
package ch.newphone.sirioclient.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import ch.newphone.sirioclient.BuildConfig
import ch.newphone.sirioclient.R
import ch.newphone.sirioclient.network.ConnectionReceiver
import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.RequestAction
import ch.newphone.sirioclient.redux.UserAction
import ch.newphone.sirioclient.redux.sagas.PersistenceSaga
import ch.newphone.sirioclient.ui.LicenseActivity
import ch.newphone.sirioclient.ui.uihandlers.LoginDialogHandler
import ch.newphone.sirioclient.ui.uihandlers.PermissionHandler
import ch.melvelia.redux.ui.ReduxFragment

class SettingsFragment : ReduxFragment<AppState>() {
    private lateinit var logoutButton: Button
    private lateinit var copyRightButton: TextView
    private lateinit var activeCheckboxLayout: LinearLayout
    private lateinit var fullscreenCheckboxLayout: LinearLayout
    private lateinit var testAlertButton: Button
    private lateinit var activeCheckbox: CheckBox
    private lateinit var fullScreenCheckbox: CheckBox

    private lateinit var username: TextView
    private lateinit var url: TextView
    private lateinit var version: TextView
    private lateinit var backButton: Button


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_settings, container, false)

        logoutButton = view.findViewById(R.id.setting_logout_button)
        copyRightButton = view.findViewById(R.id.setting_copyright_button)
        activeCheckboxLayout = view.findViewById(R.id.available_layout)
        fullscreenCheckboxLayout = view.findViewById(R.id.fullscreen_layout)
        testAlertButton = view.findViewById(R.id.test_alert)
        activeCheckbox = view.findViewById(R.id.setting_available_checkbox)
        fullScreenCheckbox = view.findViewById(R.id.fullscreen_checkbox)

        username = view.findViewById(R.id.user_value)
        url = view.findViewById(R.id.url_value)
        version = view.findViewById(R.id.version_value)
        backButton = view.findViewById(R.id.setting_back_button)

        // Restricted users get no availability toggle, logout or URL. This is read only once at
        // creation and is not refreshed by onStateChanged.
        activeCheckboxLayout.visibility = if (state.user.isRestricted) View.GONE else View.VISIBLE
        logoutButton.visibility = if (state.user.isRestricted) View.GONE else View.VISIBLE
        url.visibility = if (state.user.isRestricted) View.GONE else View.VISIBLE

        url.text = state.user.url
        username.text = state.user.login
        version.text = BuildConfig.VERSION_NAME

        logoutButton.setOnClickListener {
            LoginDialogHandler.showLogoutDialog(requireContext()) {
                dispatch(RequestAction.Logout(state.user))
            }
        }

        copyRightButton.setOnClickListener {
            openLicense()
        }

        activeCheckboxLayout.setOnClickListener {
            sendUpdateRequest()
        }

        fullscreenCheckboxLayout.setOnClickListener {
            onFullScreenCheckBoxClicked()
        }

        // The checkbox handles its own taps, so without this listener a tap on the box would not
        // reach the layout's listener.
        fullScreenCheckbox.setOnClickListener {
            onFullScreenCheckBoxClicked()
        }

        testAlertButton.setOnClickListener {
            // Send a test alert and show Toast
            dispatch(RequestAction.Test)
            Toast.makeText(requireContext(), getString(R.string.test_alert_sent), Toast.LENGTH_LONG).show()
        }

        backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // With the checkbox not clickable, taps fall through to the layout, which dispatches
        // Update. The box never toggles itself and only mirrors state.user.isActive in
        // onStateChanged.
        activeCheckbox.isClickable = false

        return view
    }

    override fun onResume() {
        super.onResume()

        // Re-reads the connection state on return to the screen, since isConnected decides which
        // controls are enabled.
        ConnectionReceiver.updateConnectionState(requireContext())

        updateFullScreenNotificationCheckbox()
    }

    override fun onStateChanged(state: AppState) {
        activeCheckbox.isChecked = state.user.isActive
        updateFullScreenNotificationCheckbox()

        testAlertButton.isEnabled = state.system.isConnected
        activeCheckbox.isEnabled = state.system.isConnected
        activeCheckboxLayout.isEnabled = state.system.isConnected

        // Logout is handled through state: once isLoggedIn turns false, this screen navigates to
        // login on the next state change.
        if (!state.user.isLoggedIn) {
            findNavController().navigate(R.id.toLogin)
        }
    }

    private fun openLicense() {
        Intent(context, LicenseActivity::class.java).also { intent ->
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    private fun sendUpdateRequest() {
        // Requests the opposite of the current value. For example, isActive true dispatches
        // Update(false), and the checkbox changes only when the store reports the new value.
        dispatch(RequestAction.Update(!state.user.isActive))
    }

    private fun updateFullScreenNotificationCheckbox() {
        // If the permission was revoked while the setting is on, false is dispatched instead of
        // showing a checked box. The resulting state change calls this method again, and it then
        // takes the else branch.
        if (!PermissionHandler.canUseFullScreenIntent(requireActivity()) && state.user.showFullScreenNotifications) {
            dispatch(UserAction.UpdateFullScreenNotification(false))
        } else {
            fullScreenCheckbox.isChecked = state.user.showFullScreenNotifications
        }
    }

    private fun onFullScreenCheckBoxClicked() {
        // Turning the setting on needs the permission. Without it, only the request is made and
        // the state stays off, so the user must tap again after granting it. Turning it off needs
        // no check.
        if (!state.user.showFullScreenNotifications) {
            if (PermissionHandler.canUseFullScreenIntent(requireActivity())) {
                dispatch(UserAction.UpdateFullScreenNotification(!state.user.showFullScreenNotifications))
            } else {
                // Permission requests
                PermissionHandler.requestFullScreenPermission(requireActivity())
            }
        } else {
            dispatch(UserAction.UpdateFullScreenNotification(!state.user.showFullScreenNotifications))
        }

        // Force saving to preferences
        dispatch(PersistenceSaga.PersistenceAction.Save(requireContext()))
    }
}
