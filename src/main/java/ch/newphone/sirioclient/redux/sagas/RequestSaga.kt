/*
 * A Redux saga that turns request actions into server calls, and turns their outcomes into user,
 * UI and response actions. On every action it first makes sure an API client exists for the user
 * URL in the new state, then routes the action by type to a handler. Each handler starts its own
 * IO coroutine and runs its call through runRequest, which turns any exception into null. It then
 * dispatches the results back into the store.
 */
package ch.newphone.sirioclient.redux.sagas

import android.os.Build
import android.util.Log
import ch.newphone.sirioclient.network.Api
import ch.newphone.sirioclient.network.ApiProperties
import ch.newphone.sirioclient.redux.AppState
import ch.newphone.sirioclient.redux.RequestAction
import ch.newphone.sirioclient.redux.ResponseAction
import ch.newphone.sirioclient.redux.UIAction
import ch.newphone.sirioclient.redux.User
import ch.newphone.sirioclient.redux.UserAction
import ch.melvelia.redux.Action
import ch.melvelia.redux.Saga
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class RequestSaga(dispatch: (Action) -> Unit) : Saga<AppState>(dispatch) {

    /**
     * Client built for one server URL: null until the first action arrives, then replaced whenever
     * the user's URL in the new state differs from properties.url.
     */
    private var apiProperties: ApiProperties? = null

    override fun onAction(action: Action, oldState: AppState, newState: AppState) {

        //Update api
        apiProperties.let { properties ->
            if (properties != null) {
                // Rebuilding only on a changed URL keeps one client across actions, and running
                // this before the when lets handlers use a client for newState's URL.
                if (newState.user.url != properties.url) {
                    apiProperties = Api.create(newState.user.url)
                }
            } else {
                apiProperties = Api.create(newState.user.url)
            }
        }

        when (action) {
            is RequestAction.Login -> handleLogin(action.user)
            is RequestAction.Logout -> handleLogout(newState)
            is RequestAction.Update -> handleUpdate(action.isActive, newState)
            is RequestAction.Test -> handleTest(newState)
            is RequestAction.PushDelivered -> handlePushDelivered(action.jobId, newState)
        }
    }


    private fun handleLogin(user: User) {
        CoroutineScope(Dispatchers.IO).launch {
            // Without a client the coroutine ends here and dispatches nothing, not even
            // UpdateLoggingIn.
            val api = apiProperties?.api ?: return@launch

            dispatch(UIAction.UpdateLoggingIn(true))
            val response = runRequest {
                api.login(user.login, user.password, user.id)
            }
            // Cleared after the request on every path, including when runRequest returned null
            // after an exception.
            dispatch(UIAction.UpdateLoggingIn(false))

            if (response?.isSuccessful == true) {

                dispatch(UserAction.UpdateId(user.id))
                dispatch(UserAction.UpdateLoggedIn(true))
                // A missing body counts as inactive and, on the next line, as restricted.
                dispatch(UserAction.UpdateActive(response.body()?.isActive ?: false))
                dispatch(UserAction.UpdateRestricted(response.body()?.isRestricted ?: true))
                dispatch(ResponseAction.LoginSuccess)
            } else {

                dispatch(UserAction.UpdateId(""))
                dispatch(UserAction.UpdateLoggedIn(false))

                // A null response from an exception in runRequest has no code, so it falls through
                // to LoginFail.
                when (response?.code()) {
                    401 -> dispatch(ResponseAction.LoginNoSuchUser)
                    402 -> dispatch(ResponseAction.LoginUserDisabled)
                    404 -> dispatch(ResponseAction.LoginNoSuchUrl)
                    500 -> dispatch(ResponseAction.LoginNoConnection)
                    else -> dispatch(ResponseAction.LoginFail)
                }
            }
        }
    }

    private fun handleLogout(state: AppState) {

        CoroutineScope(Dispatchers.IO).launch {

            val api = apiProperties?.api ?: return@launch

            runRequest {
                api.logout(state.user.id)
            }
            // These logout actions are dispatched whatever the server answers, even when the
            // request threw.
            dispatch(ResponseAction.LogoutSuccess)
            dispatch(UserAction.UpdateId(""))
            dispatch(UserAction.UpdateLoggedIn(false))
            dispatch(UserAction.UpdateActive(false))
        }
    }

    private fun handleUpdate(active: Boolean, state: AppState) {
        CoroutineScope(Dispatchers.IO).launch {
            val api = apiProperties?.api ?: return@launch

            val response = runRequest {
                api.update(
                    state.user.id,
                    state.user.platform,
                    active.toString(),
                    Date().time / 1000,
                    state.user.pushToken,
                    "3.1.2" + "|" + Build.VERSION.SDK_INT,
                    Locale.getDefault().toString()
                )
            }

            val activeResponse = response?.body()

            if (response != null && activeResponse != null && response.isSuccessful) {

                dispatch(UserAction.UpdateActive(activeResponse.isActive))
                dispatch(UserAction.UpdateRestricted(activeResponse.isRestricted))
                dispatch(ResponseAction.UpdateSuccess)

            } else {

                // Only a 401 clears the id and logs the user out. Other failure codes, a null body
                // or an exception keep the stored id. For example, a 500 with id "abc" dispatches
                // UpdateId("abc") and UpdateLoggedIn(true). An empty stored id stays logged out.
                val userId =
                    if (response != null && response.code() == 401) "" else state.user.id
                val isLoggedIn = userId.isNotEmpty()

                dispatch(UserAction.UpdateId(userId))
                dispatch(UserAction.UpdateLoggedIn(isLoggedIn))
                dispatch(ResponseAction.UpdateFail)
            }
        }
    }

    private fun handleTest(state: AppState) {
        CoroutineScope(Dispatchers.IO).launch {
            val api = apiProperties?.api ?: return@launch

            val response = runRequest {
                api.test(state.user.id)
            }

            // Only failure is reported; a successful test dispatches nothing.
            if (response == null || !response.isSuccessful) {
                dispatch(ResponseAction.TestFail)
            }
        }
    }

    private fun handlePushDelivered(jobId: String, state: AppState) {
        CoroutineScope(Dispatchers.IO).launch {
            val api = apiProperties?.api ?: return@launch

            // The response is not inspected; failures are only logged by runRequest.
            runRequest {
                api.pushDelivered(jobId, state.user.id)
            }
        }
    }

    /**
     * Switches the call to IO and logs any Exception, returning null. Callers therefore handle a
     * thrown error the same way as a missing response.
     */
    private suspend fun <T> runRequest(call: suspend () -> Response<T>): Response<T>? {
        return try {
            withContext(Dispatchers.IO) { call() }
        } catch (e: Exception) {
            Log.e("Request Saga", e.toString())
            null
        }
    }
}
