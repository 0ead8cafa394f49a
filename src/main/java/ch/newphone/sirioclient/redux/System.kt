/*
 * Lifecycle and network flags; defaults are foreground, disconnected, not resumed.
 */
package ch.newphone.sirioclient.redux

data class System(val isResumed: Boolean = false,
                  val isConnected: Boolean = false,
                  val isInForeground: Boolean = true)
