package ch.newphone.sirioclient.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.SystemAction
import ch.melvelia.redux.Store
import ch.melvelia.redux.ioc.IOCProvider

/**
 * Registered by Application while the app is in the foreground; each connectivity broadcast
 * sends the device's current connection state to the store.
 */
class ConnectionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        updateConnectionState(context)
    }

    companion object {
        fun updateConnectionState(context: Context) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            val isConnected = connectivityManager.activeNetworkInfo?.isConnected == true
            IOCProvider.iocOfContext(context).resolveType<Store<AppState>>()
                .dispatch(SystemAction.UpdateConnected(isConnected))
        }
    }
}
