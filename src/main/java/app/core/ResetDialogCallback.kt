package app.core

/**
 * A stored session opens the main screen; without one the user has to log in.
 */
class ResetDialogCallback(private val viewModel: MediaCacheManager) : (Result<Boolean, *>) -> Unit {
    override fun invoke(result: Result<Boolean, *>) {
        val hasSession = (result as? Result.Success)?.value == true
        viewModel.routeEvent.post(if (hasSession) CacheEvent.MainRequired else CacheEvent.LoginRequired)
    }
}
