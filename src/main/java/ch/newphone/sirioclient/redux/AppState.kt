/*
 * Root state made of user, system and UI slices, each with defaults.
 */
package ch.newphone.sirioclient.redux

import ch.melvelia.redux.State

data class AppState(val user: User = User(),
                    val system: System = System(),
                    val ui: UI = UI()): State
