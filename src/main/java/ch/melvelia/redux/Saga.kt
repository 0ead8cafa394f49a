/*
 * Reacts to an action given old and new state, sending further actions through dispatch.
 */
package ch.melvelia.redux

abstract class Saga<T : State>(val dispatch:(action:Action)->Unit) {
    abstract fun onAction(action: Action, oldState:T, newState:T)
}
