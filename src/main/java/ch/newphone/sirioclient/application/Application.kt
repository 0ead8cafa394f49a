/*
 * Builds the shared redux store from persisted state when the process starts, then registers a
 * request saga, three reducers and a persistence saga on it. It places the store in the IOC
 * container, where other components, such as the push message service, resolve it through
 * IOCProvider.iocOfContext. It also watches the whole-process lifecycle. Each foreground entry
 * registers the connectivity receiver, and each background entry saves state and unregisters that
 * receiver again.
 */
package ch.newphone.sirioclient.application

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import ch.newphone.sirioclient.network.ConnectionReceiver
import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.reducers.SystemReducer
import ch.newphone.sirioclient.redux.reducers.UIReducer
import ch.newphone.sirioclient.redux.reducers.UserReducer
import ch.newphone.sirioclient.redux.sagas.PersistenceSaga
import ch.newphone.sirioclient.redux.sagas.RequestSaga
import ch.melvelia.redux.Store
import ch.melvelia.redux.ioc.IOC
import ch.melvelia.redux.ioc.IOCProvider

class Application : android.app.Application(), IOCProvider, LifecycleObserver {
    private val connectionReceiver = ConnectionReceiver()

    private lateinit var store: Store<AppState>

    override val ioc: IOC = IOC()

    override fun onCreate() {
        super.onCreate()

        initStore()

        // The observer is added only after initStore, so the ON_STOP handler never reaches the
        // lateinit store before it is assigned.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(connectionReceiver, filter)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        store.dispatch(PersistenceSaga.PersistenceAction.Save(this))
        // This pairs with the register in onEnterForeground, because the process lifecycle sends
        // ON_STOP only after ON_START. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        unregisterReceiver(connectionReceiver)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onLowMemory() {
        Log.e("App", "LOW MEMORY")
        super.onLowMemory()
    }

    private fun initStore() {
        val appState = PersistenceSaga.loadState(applicationContext)

        // The store must exist before the sagas are built, since they take the bound reference
        // store::dispatch.
        store = Store(appState)

        store += RequestSaga(store::dispatch)
        store += UserReducer()
        store += UIReducer()
        store += SystemReducer()
        store += PersistenceSaga(store::dispatch)


        // The store is published only after everything is attached, so whatever resolves it gets
        // the fully wired instance.
        this.ioc += store

    }

}
