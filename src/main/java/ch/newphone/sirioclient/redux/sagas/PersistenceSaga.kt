/*
 * Saves the whole AppState as one Gson JSON string in a private app file when a Save action
 * arrives, and reads it back through loadState. Failures fall back silently: a failed load yields
 * a default AppState and a failed save is ignored.
 */
package ch.newphone.sirioclient.redux.sagas

import android.content.Context
import ch.newphone.sirioclient.redux.AppState
import ch.melvelia.redux.Action
import ch.melvelia.redux.Saga
import com.google.gson.Gson
import java.io.FileInputStream
import java.io.FileOutputStream

class PersistenceSaga(dispatch: (Action) -> Unit) : Saga<AppState>(dispatch) {

    companion object {
        private const val stateFileName = "state.json"

        fun loadState(context: Context): AppState {
            return try {
                val inputStream: FileInputStream? = context.openFileInput(stateFileName)
                inputStream?.let {
                    val jsonString: String = it.bufferedReader().use { reader -> reader.readText() }
                    // Gson returns null for an empty file, which the run branch turns into a
                    // default AppState. A missing file throws instead and is caught below.
                    Gson().fromJson(jsonString, AppState::class.java)
                } ?: run {
                    AppState()
                }
            } catch (e: Exception) {
                AppState()
            }
        }
    }

    sealed class PersistenceAction : Action {
        data class Save(val context: Context) : PersistenceAction()
    }

    override fun onAction(
        action: Action,
        oldState: AppState,
        newState: AppState
    ) {
        // Only Save triggers a write, and it writes newState rather than oldState.
        when (action) {
            is PersistenceAction.Save -> saveState(action.context, newState)
            else -> {}
        }
    }

    private fun saveState(context: Context, state: AppState) {
        try {
            val jsonString: String = Gson().toJson(state)
            val outputStream: FileOutputStream =
                context.openFileOutput(stateFileName, Context.MODE_PRIVATE)
            outputStream.use { it.write(jsonString.toByteArray()) }
        } catch (e: Exception) {
        }
    }
}
