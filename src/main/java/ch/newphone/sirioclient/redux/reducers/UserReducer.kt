/*
 * Writes each UserAction's payload into exactly one field of AppState.user. It copies both the
 * user and the outer state and leaves every other field as it was. Any action not listed returns
 * the incoming state object itself.
 */
package ch.newphone.sirioclient.redux.reducers

import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.UserAction
import ch.melvelia.redux.Action
import ch.melvelia.redux.Reducer

class UserReducer : Reducer<AppState> {
    override fun reduce(action: Action, state: AppState): AppState {
        // Values are stored without checks here: UpdateLoggedIn(false) leaves id, login, url and
        // pushToken in place, and UpdateURL stores whatever validUrl holds. The isLoggedIn value
        // set here is what SystemReducer checks before it marks the system connected.
        return when (action) {
            is UserAction.UpdateId -> state.copy(
                user = state.user.copy(id = action.id)
            )
            is UserAction.UpdateLoggedIn -> state.copy(
                user = state.user.copy(isLoggedIn = action.isLoggedIn)
            )
            is UserAction.UpdateActive -> state.copy(
                user = state.user.copy(isActive = action.isActive)
            )
            is UserAction.UpdateRestricted -> state.copy(
                user = state.user.copy(isRestricted = action.isRestricted)
            )
            is UserAction.UpdatePushToken -> state.copy(
                user = state.user.copy(pushToken = action.token)
            )
            is UserAction.UpdateLogin -> state.copy(
                user = state.user.copy(login = action.loginName)
            )
            is UserAction.UpdatePort -> state.copy(
                user = state.user.copy(port = action.port)
            )
            is UserAction.UpdateProtocol -> state.copy(
                user = state.user.copy(protocol = action.protocol)
            )
            is UserAction.UpdateURL -> state.copy(
                user = state.user.copy(url = action.validUrl)
            )
            is UserAction.UpdateFullScreenNotification -> state.copy(
                user = state.user.copy(showFullScreenNotifications = action.showFullScreenNotification)
            )
            else -> state
        }
    }
}
