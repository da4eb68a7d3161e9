package app.core

import com.seldano.workplace.R

/**
 * Shows the server's message after a reset; a refused reset means the link's token is not valid.
 */
class ResetPasswordCallback(private val viewModel: ResetPasswordViewModel) : (Result<String, *>) -> Unit {
    override fun invoke(result: Result<String, *>) {
        viewModel.state.value = if (result is Result.Success) ResetPasswordState.Success(result.value)
        else ResetPasswordState.Error(R.string.reset_password_invalid_token)
    }
}
