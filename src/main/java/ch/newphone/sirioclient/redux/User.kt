/*
 * Immutable snapshot of the user's connection and notification settings; every field has a
 * default, so User() gives an empty, logged-out profile.
 */
package ch.newphone.sirioclient.redux

data class User(
    val id: String = "",
    val login: String = "",
    val password: String = "",
    val isLoggedIn: Boolean = false,
    val port: Int = 0,
    val protocol: String = "http",
    val url: String = "",
    val platform: Int = 2,
    val isActive: Boolean = false,
    val isRestricted: Boolean = false,
    val sendUpdates: Boolean = true,
    val showFullScreenNotifications: Boolean = false,
    val pushToken: String = ""
)
