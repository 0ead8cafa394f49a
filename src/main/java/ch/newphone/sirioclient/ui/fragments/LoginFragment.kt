/*
 * Runs the login screen, where the user types the server URL, login name and password or fills
 * them from a scanned QR code holding JSON. On submit, the URL is normalized, its port and scheme
 * are derived, and a fresh random app id is made. The fields are then written to the store as
 * separate user actions, followed by a login request carrying the full user. Each state change
 * toggles between the buttons and the progress bar using ui.isLoggingIn. Once user.isLoggedIn is
 * true, the fragment navigates to the main screen and dispatches a persistence save.
 */
package ch.newphone.sirioclient.ui.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.navigation.fragment.findNavController

import ch.newphone.sirioclient.R
import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.RequestAction
import ch.newphone.sirioclient.redux.SystemAction
import ch.newphone.sirioclient.redux.UserAction
import ch.newphone.sirioclient.redux.sagas.PersistenceSaga
import ch.newphone.sirioclient.ui.uihandlers.SirioURLParser
import ch.melvelia.redux.ui.ReduxFragment

import com.google.gson.Gson
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

import java.util.UUID

class LoginFragment: ReduxFragment<AppState>() {

    private lateinit var url: EditText
    private lateinit var loginName: EditText
    private lateinit var password: EditText
    private lateinit var loginButton: Button
    private lateinit var qrButton: Button
    private lateinit var progressBar: ProgressBar
    /**
     * Receives the scanner result; the QR payload is parsed into QRResult.
     */
    private lateinit var barcodeLauncher: ActivityResultLauncher<ScanOptions>


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        url = view.findViewById(R.id.login_url)
        loginName = view.findViewById(R.id.login_name)
        password = view.findViewById(R.id.login_password)
        loginButton = view.findViewById(R.id.login_button)
        qrButton = view.findViewById(R.id.qr)

        loginButton.setOnClickListener { sendLogin() }

        qrButton.setOnClickListener {
            openQrCode()
        }

        progressBar = view.findViewById(R.id.login_progress)

        // Registration happens in onCreateView, before the fragment reaches STARTED, as
        // registerForActivityResult requires.
        barcodeLauncher = registerForActivityResult(ScanContract()) {
            // Null contents means the scan was cancelled or nothing was read.
            if(it.contents == null) {
                Toast.makeText(requireContext(), R.string.invalid_qr, Toast.LENGTH_SHORT).show()

            } else {
                try {
                    // The payload must be a JSON object with optional url, login and pw keys. For
                    // example {"url":"host","login":"a"} fills the URL and login fields and leaves
                    // the password field as it was. Unparseable content throws and shows the
                    // generic failure toast.
                    val result = Gson().fromJson(it.contents.toString(), QRResult::class.java)
                    if (result.url != null) {
                        url.setText(result.url)
                    }
                    if (result.login != null) {
                        loginName.setText(result.login)
                    }
                    if (result.pw != null) {
                        password.setText(result.pw)
                    }
                } catch (_: Exception) {
                    Toast.makeText(requireContext(), R.string.message_failed_generic, Toast.LENGTH_SHORT).show()
                }
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Every time the login screen resumes, the store is told the app is not connected.
        dispatch(SystemAction.UpdateConnected(false))
    }

    override fun onStateChanged(state: AppState) {
        // showLogin reads the fragment's state property rather than the state parameter.
        showLogin()
        if(state.user.isLoggedIn) {
            findNavController().navigate(R.id.mainFragment)
            // The save runs only after a successful login, so the entered server and user data are
            // persisted at that point.
            dispatch(PersistenceSaga.PersistenceAction.Save(requireContext()))
        }
    }

    private fun showLogin() {
        if(state.ui.isLoggingIn) {
            qrButton.visibility = View.GONE
            loginButton.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        } else {
            qrButton.visibility = View.VISIBLE
            loginButton.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }
    }

    private fun sendLogin() {
        // The normalized URL is used for the port and scheme and is written back into the field so
        // the user sees what was sent.
        val parsedUrl = SirioURLParser.getParsedUrl(url.text.toString())
        val siteUri = Uri.parse(parsedUrl)
        val port = if(siteUri.port < 0) SirioURLParser.DEFAULT_PORT else siteUri.port
        val protocol = siteUri.scheme ?: SirioURLParser.DEFAULT_PROTOCOL
        // A new UUID is made on every login attempt. MainFragment later sends the stored user id
        // as the token in the web app URL.
        val appId = UUID.randomUUID().toString()
        url.setText(parsedUrl)

        // The password goes only into this copy for the login request; none of the separate update
        // actions below stores it.
        val newUser = state.user.copy(
            id = appId,
            login = loginName.text.toString(),
            password = password.text.toString(),
            port = port,
            protocol = protocol,
            url = parsedUrl
        )
        dispatch(UserAction.UpdateId(appId))
        dispatch(UserAction.UpdateLogin(loginName.text.toString()))
        dispatch(UserAction.UpdatePort(port))
        dispatch(UserAction.UpdateProtocol(protocol))
        dispatch(UserAction.UpdateURL(parsedUrl))

        dispatch(RequestAction.Login(newUser))

        // Hides the soft keyboard after submitting, using the login field's window token.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(loginName.windowToken, 0)
    }

    private fun openQrCode() {
        val options = ScanOptions()
        options.setPrompt(getString(R.string.qr_code))
        options.setBeepEnabled(false)
        options.setOrientationLocked(false)
        barcodeLauncher.launch(options)
    }

    /**
     * All fields are nullable because Gson leaves keys that are absent from the JSON as null.
     */
    data class QRResult(val url: String?, val login: String?, val pw: String?)
}
