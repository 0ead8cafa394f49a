/*
 * Sealed family of user actions, each carrying one new value for a single User field, so a when
 * over UserAction can be checked exhaustively without an else branch.
 */
package ch.newphone.sirioclient.redux

import ch.melvelia.redux.Action

sealed class UserAction: Action{
    /**
     * The string is stored as given with no check here, so any URL validation must happen before
     * construction.
     */
    data class UpdateURL(val validUrl: String): UserAction()
    data class UpdateLoggedIn(val isLoggedIn: Boolean): UserAction()
    data class UpdateLogin(val loginName: String): UserAction()
    data class UpdatePushToken(val token: String): UserAction()
    data class UpdatePort(val port: Int): UserAction()
    data class UpdateId(val id: String): UserAction()
    data class UpdateProtocol(val protocol: String): UserAction()
    data class UpdateRestricted(val isRestricted: Boolean): UserAction()
    data class UpdateActive(val isActive: Boolean): UserAction()
    data class UpdateFullScreenNotification(val showFullScreenNotification: Boolean): UserAction()
}
