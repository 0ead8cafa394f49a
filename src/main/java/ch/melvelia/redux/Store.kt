package ch.melvelia.redux

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the state. Each dispatch runs the reducers in the order they were added, then the sagas
 * with the state before and after. Dispatch may be called from any thread; observers of
 * [stateObservable] and the main thread action listeners are called on the main thread.
 */
class Store<S : State>(initialState: S) {
    private val reducers = CopyOnWriteArrayList<Reducer<S>>()
    private val sagas = CopyOnWriteArrayList<Saga<S>>()
    private val listeners = CopyOnWriteArrayList<ActionListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val publishPending = AtomicBoolean(false)

    @Volatile
    private var state: S = initialState

    private val liveState = MutableLiveData(initialState)

    val stateObservable: LiveData<S> = liveState

    operator fun plusAssign(reducer: Reducer<S>) {
        reducers += reducer
    }

    operator fun plusAssign(saga: Saga<S>) {
        sagas += saga
    }

    fun addMainThreadActionListener(listener: ActionListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeMainThreadActionListener(listener: ActionListener) {
        listeners.remove(listener)
    }

    fun dispatch(action: Action) {
        val oldState: S
        val newState: S
        synchronized(this) {
            oldState = state
            newState = reducers.fold(oldState) { current, reducer -> reducer.reduce(action, current) }
            state = newState
        }
        if (newState != oldState) publish()
        sagas.forEach { it.onAction(action, oldState, newState) }
        onMainThread { listeners.forEach { it.onAction(action) } }
    }

    /**
     * Sets the latest state on the main thread; posts from other threads are coalesced, and a
     * post never brings back an older state.
     */
    private fun publish() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveState.value = state
        } else if (publishPending.compareAndSet(false, true)) {
            mainHandler.post {
                publishPending.set(false)
                if (liveState.value != state) liveState.value = state
            }
        }
    }

    private fun onMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
