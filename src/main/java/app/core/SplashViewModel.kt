package app.core

import android.net.Uri
import java.net.URLDecoder

class SplashViewModel(
    private val navigator: Navigator,
    val minVersionCheck: SettingsManager,
    private val networkMonitor: NetworkMonitor,
) : BaseViewModel() {

    val routeEvent = EventQueue<RouteEvent>()

    /**
     * Posts the token and e-mail taken from a password reset link to the event queue,
     * or calls [checkSession] when there is no link.
     */
    fun onResetUri(resetLink: Uri?) {
        // A null link is not an error: it falls through to checkSession instead of posting an
        // event.
        resetLink?.let {
            val token = URLDecoder.decode(it.toString(), "UTF-8")
                .split("/password/reset/").last()
                .split("?email=").first()
            val email = URLDecoder.decode(it.toString(), "UTF-8")
                .split("/password/reset/").last()
                .split("?email=").last()

            routeEvent.post(
                RouteEvent.ResetLink(token, email)
            )
        } ?: run(this::checkSession)
    }

    /**
     * Used when there is no reset link: hands the network monitor and a
     * [SessionCheckCallback] to the navigator.
     */
    private fun checkSession() {
        navigator.navigate(
            networkMonitor, Unit, SessionCheckCallback(this)
        )
    }
}
