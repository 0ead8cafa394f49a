/*
 * Hosts the web app in a WebView with JavaScript and geolocation on. Geolocation prompts are
 * passed to PermissionHandler. Each state change sends the user to login when not logged in and
 * swaps the WebView and offline view by connection state. On resume, it requests an update,
 * refreshes the connection state and reloads the last page, or builds the start URL from the
 * stored server URL and user id. On pause, it records the current page so the next resume returns
 * there.
 */
package ch.newphone.sirioclient.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController

import ch.newphone.sirioclient.R
import ch.newphone.sirioclient.network.ConnectionReceiver
import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.RequestAction
import ch.newphone.sirioclient.ui.uihandlers.PermissionHandler
import ch.melvelia.redux.ui.ReduxFragment

class MainFragment : ReduxFragment<AppState>() {

  private lateinit var webView: WebView
  private lateinit var offlineView: View

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Inflate the layout for this fragment
    val view = inflater.inflate(R.layout.fragment_main, container, false)
    webView= view.findViewById(R.id.webview)
    offlineView = view.findViewById(R.id.offline_view)
    setupWebView()
    return view
  }

  override fun onStateChanged(state: AppState) {
    if(! state.user.isLoggedIn) {
      // The navigate call runs on any state change in which user.isLoggedIn is false.
      findNavController().navigate(R.id.toLogin)
    }

    webView.isVisible = state.system.isConnected
    offlineView.isVisible = !state.system.isConnected
  }


  companion object {
    /**
     * Held in the companion, so the last page outlives this fragment instance and is shared by all
     * instances while the process lives; it is null until the first pause.
     */
    private var lastWebViewUrl: String? = null
  }

  override fun onResume() {
    super.onResume()
    dispatch(RequestAction.Update(state.user.isActive))
    ConnectionReceiver.updateConnectionState(requireContext())

    webView.loadUrl(lastWebViewUrl ?: "${state.user.url}/app_main.asp?token=${state.user.id}")
  }

  @SuppressLint("SetJavaScriptEnabled")
  private fun setupWebView() {
    webView.webViewClient = WebViewClient()
    webView.webChromeClient = object : WebChromeClient() {
      override fun onGeolocationPermissionsShowPrompt(
          origin: String?,
          callback: GeolocationPermissions.Callback?
      ) {
        // The Android geolocation callback is handed over unchanged, and a null origin is passed
        // on as an empty string.
        PermissionHandler.requestLocationPermission(this@MainFragment, origin ?: "", callback)
      }
    }
    webView.settings.setGeolocationEnabled(true)
    WebView.setWebContentsDebuggingEnabled(false)
    webView.settings.javaScriptEnabled = true

    // Sets the initial visibility from the current state, before the first onStateChanged arrives.
    webView.isVisible = state.system.isConnected
    offlineView.isVisible = !state.system.isConnected
  }

  override fun onPause() {
    super.onPause()
    // webView.url can be null if nothing has loaded yet, and in that case the next resume falls
    // back to the start URL.
    lastWebViewUrl = webView.url
  }
}
