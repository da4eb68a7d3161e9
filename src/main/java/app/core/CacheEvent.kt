package app.core

/**
 * Where the start-up screen sends the user.
 */
sealed class CacheEvent {
    object MainRequired : CacheEvent()
    object LoginRequired : CacheEvent()
    data class ResetLink(val token: String, val email: String) : CacheEvent()
    object UpdateRequired : CacheEvent()
}
