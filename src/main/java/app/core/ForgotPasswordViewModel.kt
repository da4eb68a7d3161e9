package app.core

class ForgotPasswordViewModel(
    private val forgotPasswordCommand: ForgotPasswordCommand,
    private val networkMonitor: NetworkMonitor
) : BaseViewModel() {

    val stateObservable = EventQueue<Result2>()

    /**
     * A blank email gives Idle; otherwise the server is asked to send a reset link.
     */
    fun submitEmail(email: String) {
        when {
            email.isBlank() -> stateObservable.post(Result2.Idle)
            !networkMonitor.isConnected() -> networkMonitor.notifyNoConnection()
            else -> {
                stateObservable.post(Result2.Loading)
                forgotPasswordCommand.execute(scope, ForgotPasswordCommand.Parameters(email)) { result ->
                    stateObservable.post(
                        if (result is Result.Success) Result2.Success(null)
                        else Result2.Error(((result as Result.Failure).error as? Exception)?.message)
                    )
                }
            }
        }
    }
}
