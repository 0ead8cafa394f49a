/*
 * Checks Store and IOC on Robolectric's main looper, where the test thread is the main thread. The
 * store built by store() chains two appending reducers and a saga. The saga logs old and new state
 * and, for Add("a"), dispatches Add("b") from a second thread, so one test sees both the direct
 * main-thread publish and the posted one. The fragment test takes a ReduxFragment through a stop
 * and a restart and records the states it is shown.
 */
package ch.melvelia.redux

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import ch.melvelia.redux.ioc.IOC
import ch.melvelia.redux.ioc.IOCProvider
import ch.melvelia.redux.ui.ReduxFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    data class Log(val entries: List<String> = emptyList()) : State
    data class Add(val entry: String) : Action

    /**
     * Appends the action's entry plus this suffix and returns any other action's state unchanged;
     * two instances with suffixes 1 and 2 make the reducer order visible.
     */
    private class Append(val suffix: String) : Reducer<Log> {
        override fun reduce(action: Action, state: Log) =
            if (action is Add) state.copy(entries = state.entries + (action.entry + suffix)) else state
    }

    /**
     * Shared log written by sagas, observers and listeners; JUnit creates a new test instance per
     * test, so each test starts with an empty list.
     */
    private val seen = mutableListOf<String>()

    private fun store() = Store(Log()).apply {
        this += Append("1")
        // The saga is added between the two reducers, yet reducers and sagas are kept in separate
        // lists, so both reducers still run before it.
        this += object : Saga<Log>(::dispatch) {
            override fun onAction(action: Action, oldState: Log, newState: Log) {
                seen += "saga $action ${oldState.entries} -> ${newState.entries}"
                // The follow-up dispatch runs on another thread and is joined. This cannot
                // deadlock because dispatch releases the store's lock before running sagas, and
                // the join makes the second thread's entries in seen visible here.
                if (action == Add("a")) Thread { dispatch(Add("b")) }.apply { start(); join() }
            }
        }
        this += Append("2")
    }

    @Test
    fun reducersRunInOrderThenSagasWithOldAndNewState() {
        val store = store()
        store.dispatch(Add("x"))
        // Worked case: Add("x") folds [] to [x1] and then to [x1, x2], and the saga is called once
        // with [] and that result.
        assertEquals(listOf("saga Add(entry=x) [] -> [x1, x2]"), seen)
        assertEquals(listOf("x1", "x2"), store.stateObservable.value!!.entries)
    }

    @Test
    fun followUpFromAnotherThreadReachesObserversAndListenersOnTheMainThread() {
        val store = store()
        store.stateObservable.observeForever { seen += "state ${it.entries} main=${Looper.myLooper() == Looper.getMainLooper()}" }
        val listener = object : ActionListener {
            override fun onAction(action: Action) {
                seen += "listener $action main=${Looper.myLooper() == Looper.getMainLooper()}"
            }
        }
        store.addMainThreadActionListener(listener)
        store.dispatch(Add("a"))
        // The outer dispatch set [a1, a2] directly on the main thread; the follow-up from the
        // second thread only posted its publish and its listener call, and the looper has not run
        // them yet.
        assertEquals(listOf("a1", "a2"), store.stateObservable.value!!.entries)

        // Idling runs the posted publish, which sees the LiveData value differ from the stored
        // state and sets [a1, a2, b1, b2]; the observer and the listener for Add(b) then run on
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a1", "a2", "b1", "b2"), store.stateObservable.value!!.entries)
        assertTrue(seen.containsAll(listOf("state [a1, a2, b1, b2] main=true", "listener Add(entry=b) main=true")))

        store.removeMainThreadActionListener(listener)
        seen.clear()
        store.dispatch(Add("c"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(seen.none { it.startsWith("listener") })
    }

    @Test
    fun iocResolvesByTypeAndFailsForUnregisteredTypes() {
        val ioc = IOC()
        val store = store()
        ioc += "text"
        ioc += store
        // "text" was registered first but is not a Store, so the search passes over it.
        assertSame(store, ioc.resolveType(Store::class))
        assertSame(store, ioc.resolveType<Store<Log>>())
        val error = assertThrows(IllegalStateException::class.java) { ioc.resolveType<IOC>() }
        assertEquals("No instance of ch.melvelia.redux.ioc.IOC registered", error.message)
    }

    class Screen : ReduxFragment<Log>(), IOCProvider {
        /**
         * Its own registry holds a store whose reducer appends entries with an empty suffix, so
         * Add("x") yields [x].
         */
        override val ioc = IOC().apply { this += Store(Log()).apply { this += Append("") } }
        val shown = mutableListOf<List<String>>()
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(inflater.context)
        override fun onStateChanged(state: Log) {
            shown += state.entries
        }
    }

    @Test
    fun fragmentSeesEachStateOnceAfterBeingStoppedAndStartedAgain() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val screen = Screen()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        // Stops and restarts the host, so the fragment goes through stopped and started again
        // before the dispatch.
        host.pause().stop().restart().resume()
        screen.dispatch(Add("x"))
        // The initial empty state and [x] each appear once, so returning to started does not show
        // the unchanged state a second time.
        assertEquals(listOf(emptyList(), listOf("x")), screen.shown)
    }
}
