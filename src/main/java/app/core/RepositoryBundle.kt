package app.core

import com.seldano.workplace.presentation.videocall.VideocallInfo

/**
 * The main screen's view model: its event stream, the call the page asked for, and the use cases
 * for logout and video-call error reports.
 */
class RepositoryBundle(
    val logoutUseCase: SessionStore,
    val userErrorUseCase: UserStore,
    val videocallErrorUseCase: ConfigStore,
    @Suppress("UNUSED_PARAMETER") networkMonitor: NetworkMonitor
) : BaseViewModel() {
    val viewEvents = EventQueue<ViewEvent>()
    var videocallInfo: VideocallInfo? = null
}
