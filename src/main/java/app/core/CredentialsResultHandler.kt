package app.core

/**
 * Fills the login form from stored credentials, if there are any.
 */
class CredentialsResultHandler(private val viewModel: LoginPresenter) : (Result<Credentials?, *>) -> Unit {
    override fun invoke(result: Result<Credentials?, *>) {
        (result as? Result.Success)?.value?.let { viewModel.events.post(LoginEvent.Prefilled(it)) }
    }
}
