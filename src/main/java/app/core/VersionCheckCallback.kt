package app.core

import android.net.Uri

/**
 * Below the server's minimum version an update is required; otherwise routing goes on with the
 * incoming link. Without an answer from the server the app is let through.
 */
class VersionCheckCallback(
    private val versionCode: Long,
    private val viewModel: SplashViewModel,
    private val uri: Uri?
) : (Result<Long, *>) -> Unit {
    override fun invoke(result: Result<Long, *>) {
        if (result is Result.Success && versionCode < result.value) {
            viewModel.routeEvent.post(RouteEvent.UpdateRequired)
        } else {
            viewModel.onResetUri(uri)
        }
    }
}
