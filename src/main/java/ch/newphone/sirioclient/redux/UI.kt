/*
 * UI state holding whether a login is in progress, false by default.
 */
package ch.newphone.sirioclient.redux

data class UI(val isLoggingIn: Boolean = false)
