package app.core

import android.net.Uri
import java.net.URLDecoder

class MediaCacheManager(
    private val navigator: Navigator,
    val cacheCheck: SettingsManager,
    private val networkMonitor: NetworkMonitor,
) : BaseViewModel() {

    val routeEvent = EventQueue<CacheEvent>()

    /**
     * Posts the token and e-mail taken from a password reset link to the event queue,
     * or calls [createCache] when there is no link.
     */
    fun onResetUri(resetLink: Uri?) {
        // A null link is not an error: it falls through to createCache instead of posting an
        // event.
        resetLink?.let {
            val token = URLDecoder.decode(it.toString(), "UTF-8")
                .split("/password/reset/").last()
                .split("?email=").first()
            val email = URLDecoder.decode(it.toString(), "UTF-8")
                .split("/password/reset/").last()
                .split("?email=").last()

            routeEvent.post(
                CacheEvent.ResetLink(token, email)
            )
        } ?: run(this::createCache)
    }

    /**
     * Used when there is no reset link: hands the network monitor and a
     * [ResetDialogCallback] to the navigator.
     */
    private fun createCache() {
        navigator.navigate(
            networkMonitor, Unit, ResetDialogCallback(this)
        )
    }
}
