/*
 * Action with no payload signalling that a token was received.
 */
package ch.newphone.sirioclient.redux

import ch.melvelia.redux.Action

sealed class FCMAction : Action {
    object TokenReceived : FCMAction()
}
