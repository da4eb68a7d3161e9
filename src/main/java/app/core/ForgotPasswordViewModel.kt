/*
 * Checks the email and the connection, then sends the reset-link request in the view model's scope
 * and posts each state to stateObservable.
 */
package app.core

class ForgotPasswordViewModel(
    private val forgotPasswordCommand: ForgotPasswordCommand,
    private val networkMonitor: NetworkMonitor
) : BaseViewModel() {

    val stateObservable = EventQueue<RequestState>()

    /**
     * A blank email gives Idle; otherwise the server is asked to send a reset link.
     */
    fun submitEmail(email: String) {
        when {
            email.isBlank() -> stateObservable.post(RequestState.Idle)
            // No state is posted here; the screen learns of the missing connection through the
            // monitor's connection stream.
            !networkMonitor.isConnected() -> networkMonitor.notifyNoConnection()
            else -> {
                stateObservable.post(RequestState.Loading)
                // A result that is not a Success is read as a Failure, and an error that is not an
                // Exception gives a null message.
                forgotPasswordCommand.execute(scope, ForgotPasswordCommand.Parameters(email)) { result ->
                    stateObservable.post(
                        if (result is Result.Success) RequestState.Success(null)
                        else RequestState.Error(((result as Result.Failure).error as? Exception)?.message)
                    )
                }
            }
        }
    }
}
