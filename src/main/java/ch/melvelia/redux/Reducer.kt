/*
 * Maps an action and a current state T to a resulting state T.
 */
package ch.melvelia.redux

interface Reducer<T: State> {
    fun reduce(action: Action, state: T): T
}
