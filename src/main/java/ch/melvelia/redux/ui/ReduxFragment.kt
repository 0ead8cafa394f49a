package ch.melvelia.redux.ui

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import ch.melvelia.redux.Action
import ch.melvelia.redux.State
import ch.melvelia.redux.Store
import ch.melvelia.redux.ioc.IOCProvider

/**
 * Fragment backed by a [Store] with observer pattern. When your fragment implements
 * [IOCProvider] the [Store] instance is resolved using [IOCProvider].
 */
abstract class ReduxFragment<S : State> : Fragment() {

    /**
     * Set in onCreate; reading state or dispatching before that throws. The state getter's cast is
     * unchecked, so it fails only on null.
     */
    private lateinit var store: Store<S>

    /**
     * Fetch the state of the redux store. Makes only sense when using [ReduxFragment] as base class.
     *
     * @return the state
     */
    @Suppress("UNCHECKED_CAST")
    val state: S
        get() = store.stateObservable.value as? S ?: throw IllegalStateException("Store does not return state")

    override fun onCreate(savedInstanceState: Bundle?) {
        // Store is assigned before super.onCreate runs.
        @Suppress("UNCHECKED_CAST")
        store = IOCProvider.iocOfContext(this).resolveType(Store::class) as Store<S>
        super.onCreate(savedInstanceState)
    }

    /**
     * One observer per fragment: observing it again for the same view does nothing, so a stop and
     * start adds no second one. A null state value throws here.
     */
    private val stateObserver = Observer<S> { onStateChanged(it!!) }

    override fun onStart() {
        super.onStart()
        // viewLifecycleOwner throws when the fragment has no view; the observer is removed when
        // the view is destroyed.
        store.stateObservable.observe(viewLifecycleOwner, stateObserver)
    }

    /**
     * Dispatch an action to the store.
     *
     * @param action Action to dispatch.
     */
    fun dispatch(action: Action) {
        store.dispatch(action)
    }

    /**
     * Called when state changed
     *
     * @param state new State
     */
    abstract fun onStateChanged(state: S)
}
