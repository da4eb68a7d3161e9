/*
 * Checks the fields and the connection, then runs AuthStore in the view model's scope and posts
 * each outcome to events.
 */
package app.core

class LoginPresenter(
    val getUserCredentials: LoginRepository,
    private val authStore: AuthStore,
    private val networkMonitor: NetworkMonitor
) : BaseViewModel() {

    val events = EventQueue<LoginEvent>()

    /**
     * Empty fields and a missing connection are reported without calling the server.
     */
    fun login(email: String, password: String) {
        when {
            // The email is checked first, so two empty fields give only EmptyEmail; a password of
            // spaces passes, since only an empty one is refused.
            email.isBlank() -> events.post(LoginEvent.EmptyEmail)
            password.isEmpty() -> events.post(LoginEvent.EmptyPassword)
            !networkMonitor.isConnected() -> networkMonitor.notifyNoConnection()
            else -> {
                events.post(LoginEvent.Loading)
                // For example, ApiException(403, ...) gives PasswordExpired and ApiException(401,
                // "Wrong") gives Error("Wrong"); any result that is not a Success is read as a
                // Failure.
                authStore.execute(scope, Credentials(email, password)) { result ->
                    events.post(
                        when {
                            // The value is the string AuthStore returns, passed on as the jwt.
                            result is Result.Success -> LoginEvent.Success(result.value)
                            (result as Result.Failure).error.let { it is ApiException && it.code == PASSWORD_EXPIRED } ->
                                LoginEvent.PasswordExpired
                            else -> LoginEvent.Error((result.error as? Exception)?.message)
                        }
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The status the server answers a right but expired password with.
         */
        const val PASSWORD_EXPIRED = 403
    }
}
