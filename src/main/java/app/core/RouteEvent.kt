package app.core

/**
 * Where the start-up screen sends the user.
 */
sealed class RouteEvent {
    object MainRequired : RouteEvent()
    object LoginRequired : RouteEvent()
    data class ResetLink(val token: String, val email: String) : RouteEvent()
    object UpdateRequired : RouteEvent()
}
