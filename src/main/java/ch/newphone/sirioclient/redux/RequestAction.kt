/*
 * Actions requesting server calls: Login and Logout carry a User, PushDelivered a job id, and
 * Update the desired active flag.
 */
package ch.newphone.sirioclient.redux

import ch.melvelia.redux.Action

sealed class RequestAction : Action {
    data class Login(val user: User) : RequestAction()
    data class Logout(val user: User) : RequestAction()
    data class PushDelivered(val jobId: String) : RequestAction()
    object Test: RequestAction()
    data class Update(val isActive: Boolean) : RequestAction()
}
