/*
 * Sealed action type for UI state changes, currently carrying only the logging-in flag.
 */
package ch.newphone.sirioclient.redux

import ch.melvelia.redux.Action

sealed class UIAction : Action {
    data class UpdateLoggingIn(val isLoggingIn: Boolean) : UIAction()
}
