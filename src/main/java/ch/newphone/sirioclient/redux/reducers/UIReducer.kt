/*
 * Applies UIAction.UpdateLoggingIn to ui.isLoggingIn through copies, so earlier AppState instances
 * are never mutated; every other action returns the same state object.
 */
package ch.newphone.sirioclient.redux.reducers

import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.UIAction
import ch.melvelia.redux.Action
import ch.melvelia.redux.Reducer

class UIReducer : Reducer<AppState> {
    override fun reduce(action: Action, state: AppState): AppState {
        return when (action) {
            is UIAction.UpdateLoggingIn -> state.copy(
                ui = state.ui.copy(isLoggingIn = action.isLoggingIn)
            )
            else -> state
        }
    }
}
