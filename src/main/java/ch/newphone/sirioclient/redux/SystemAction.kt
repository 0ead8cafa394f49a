/*
 * Actions reporting changes in network connectivity and foreground status, each carrying the new
 * value.
 */
package ch.newphone.sirioclient.redux

import ch.melvelia.redux.Action

sealed class SystemAction : Action {
    data class UpdateConnected(val isConnected: Boolean) : SystemAction()
    data class UpdateIsInForeground(val isInForeground: Boolean) : SystemAction()
}
