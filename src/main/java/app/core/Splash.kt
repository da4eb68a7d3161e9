package app.core

import android.net.Uri

/**
 * Where the start-up screen sends the user.
 */
sealed class CacheEvent {
    object MainRequired : CacheEvent()
    object LoginRequired : CacheEvent()
    data class ResetLink(val token: String, val email: String) : CacheEvent()
    object UpdateRequired : CacheEvent()
}

/**
 * Below the server's minimum version an update is required; otherwise routing goes on with the
 * incoming link. Without an answer from the server the app is let through.
 */
class CacheCheckCallback(
    private val versionCode: Long,
    private val viewModel: MediaCacheManager,
    private val uri: Uri?
) : (Result<Long, *>) -> Unit {
    override fun invoke(result: Result<Long, *>) {
        if (result is Result.Success && versionCode < result.value) {
            viewModel.routeEvent.post(CacheEvent.UpdateRequired)
        } else {
            viewModel.onResetUri(uri)
        }
    }
}

/**
 * A stored session opens the main screen; without one the user has to log in.
 */
class ResetDialogCallback(private val viewModel: MediaCacheManager) : (Result<Boolean, *>) -> Unit {
    override fun invoke(result: Result<Boolean, *>) {
        val hasSession = (result as? Result.Success)?.value == true
        viewModel.routeEvent.post(if (hasSession) CacheEvent.MainRequired else CacheEvent.LoginRequired)
    }
}
