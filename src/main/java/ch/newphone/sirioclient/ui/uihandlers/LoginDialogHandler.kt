/*
 * Shows alert dialogs for login and logout outcomes and a code-confirmed logout prompt.
 * showDialogForRequestStatus maps a response action to a message and title. A shared dialogShown
 * flag is set when a status dialog opens and cleared by the dismiss listener, so further status
 * dialogs are suppressed until the open one closes. showLogoutDialog runs the caller's onLogout
 * only when the entered code matches, otherwise reusing showDialog to report the failure.
 */
package ch.newphone.sirioclient.ui.uihandlers

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import ch.newphone.sirioclient.R
import ch.newphone.sirioclient.redux.ResponseAction
import ch.melvelia.redux.Action

object LoginDialogHandler {
    private const val CONFIRM_CODE = "123"

    /**
     * While true, showDialogForRequestStatus skips every action; it is reset only by
     * dismissListener.
     */
    private var dialogShown = false
    /**
     * Error variants get the login error title; the others use the app name.
     */
    private fun showDialog(context: Context, messageId: Int, isError: Boolean) {
        val titleId = if (isError) R.string.login_error_title else R.string.app_name
        dialogShown = true
        AlertDialog.Builder(context)
            .setTitle(titleId)
            .setMessage(messageId)
            .setPositiveButton(R.string.okay_label, null)
            .setOnDismissListener(dismissListener)
            .create()
            .show()
    }


    fun showDialogForRequestStatus(context: Context, action: Action) {
        // An action arriving while a dialog is open is dropped, not queued for later.
        if (dialogShown) return
        // Actions other than the listed response variants show nothing.
        if (action is ResponseAction.LogoutSuccess) {
            showDialog(context, R.string.logout_message, false)
        } else if (action is ResponseAction.LoginNoSuchUser) {
            showDialog(context, R.string.login_failed_credentials, true)
        } else if (action is ResponseAction.LoginNoSuchUrl) {
            showDialog(context, R.string.login_failed_url, true)
        } else if (action is ResponseAction.LoginUserDisabled) {
            showDialog(context, R.string.login_disabled_message, true)
        } else if (action is ResponseAction.LoginNoConnection) {
            showDialog(context, R.string.login_generic, true)
        } else if (action is ResponseAction.LoginFail) showDialog(context, R.string.message_failed_generic, true)
    }

    private val dismissListener = DialogInterface.OnDismissListener { dialogShown = false }


    fun showLogoutDialog(context: Context, onLogout: () -> Unit){
        // Inflated without a parent; the code field is read only when the positive button is
        // clicked.
        val confirmation = LayoutInflater.from(context).inflate(R.layout.layout_logout_confirmation,null)
        val logoutCode = confirmation.findViewById<EditText>(R.id.logout_confirmation_code)

        AlertDialog.Builder(context)
            .setTitle(R.string.logout_title)
            .setView(confirmation)
            .setNegativeButton(R.string.cancel_label,null)
            .setPositiveButton(R.string.logout_button_label
            ) { _, _ ->
                // Logout only proceeds when the entered code matches the confirmation code
                if (CONFIRM_CODE.equals(logoutCode.text.toString(),ignoreCase = true)){
                    onLogout()
                }else{
                    // Going through showDialog sets dialogShown, so status dialogs wait until this
                    // message is dismissed.
                    showDialog(context, R.string.message_logout_failed_code, false)
                }
            }
            .create()
            .show()
    }

}
