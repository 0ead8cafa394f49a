/*
 * Outcomes of server requests, none carrying a payload. Login has six results, such as no
 * connection, unknown URL, unknown user and disabled user, while other requests report fewer
 * cases.
 */
package ch.newphone.sirioclient.redux

import ch.melvelia.redux.Action

sealed class ResponseAction : Action {
    object LoginFail: ResponseAction()
    object LoginNoConnection: ResponseAction()
    object LoginNoSuchUrl: ResponseAction()
    object LoginNoSuchUser: ResponseAction()
    object LoginSuccess: ResponseAction()
    object LoginUserDisabled: ResponseAction()

    object LogoutSuccess: ResponseAction()
    object TestFail: ResponseAction()
    object UpdateFail: ResponseAction()
    object UpdateSuccess: ResponseAction()
}
