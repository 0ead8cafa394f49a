/*
 * Maps system actions onto the connection and foreground flags of AppState; any other action
 * returns the state unchanged.
 */
package ch.newphone.sirioclient.redux.reducers

import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.SystemAction
import ch.melvelia.redux.Action
import ch.melvelia.redux.Reducer

class SystemReducer : Reducer<AppState> {
    override fun reduce(action: Action, state: AppState): AppState {
        // Connected is stored only together with login, so UpdateConnected(true) while logged out
        // stores false. The flag is recomputed only when this action arrives.
        return when (action) {
            is SystemAction.UpdateConnected -> state.copy(
                system = state.system.copy(
                    isConnected = action.isConnected && state.user.isLoggedIn
                )
            )
            is SystemAction.UpdateIsInForeground -> state.copy(
                system = state.system.copy(
                    isInForeground = action.isInForeground
                )
            )
            else -> state
        }
    }
}
