package app.core

/**
 * A stored session opens the main screen; without one the user has to log in.
 */
class SessionCheckCallback(private val viewModel: SplashViewModel) : (Result<Boolean, *>) -> Unit {
    override fun invoke(result: Result<Boolean, *>) {
        val hasSession = (result as? Result.Success)?.value == true
        viewModel.routeEvent.post(if (hasSession) RouteEvent.MainRequired else RouteEvent.LoginRequired)
    }
}
