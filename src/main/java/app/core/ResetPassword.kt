package app.core

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.seldano.workplace.R
import com.seldano.workplace.domain.model.ResetPasswordInfo

sealed class ResetPasswordState {
    object Loading : ResetPasswordState()
    data class Success(val message: String) : ResetPasswordState()
    data class Error(@StringRes val messageRes: Int) : ResetPasswordState()
    data class PasswordValidationChanged(val validation: PasswordValidation?) : ResetPasswordState()
}

enum class PasswordRule(@ColorRes val colorRes: Int, @DrawableRes val iconRes: Int) {
    DEFAULT(R.color.passwordRuleDefaultColor, R.drawable.circle_default_outline),
    SUCCESS(R.color.messageSuccessColor, R.drawable.circle_check_outline),
    ERROR(R.color.messageErrorColor, R.drawable.circle_cancel_outline)
}

class ResetPasswordViewModel(
    val resetPasswordUseCase: ResetPasswordUseCase,
    @Suppress("UNUSED_PARAMETER") networkMonitor: NetworkMonitor
) : BaseViewModel() {

    val state = EventQueue<ResetPasswordState>()
    var email = ""
    var token = ""

    /**
     * The password rules. With both fields empty no rule is judged yet, and the match rule waits
     * for the repeated password.
     */
    fun validatePasswords(password: String, repeatPassword: String) {
        val validation = if (password.isEmpty() && repeatPassword.isEmpty()) null else PasswordValidation(
            lengthValidation = password.length >= MIN_LENGTH,
            repeatValidation = !REPEATED_CHARACTERS.containsMatchIn(password),
            charactersValidation = password.any(Char::isLetter) && password.any(Char::isDigit),
            repeatedPasswordMatchValidation = if (repeatPassword.isEmpty()) null else password == repeatPassword
        )
        state.value = ResetPasswordState.PasswordValidationChanged(validation)
    }

    companion object {
        const val MIN_LENGTH = 8
        private val REPEATED_CHARACTERS = Regex("(.)\\1\\1")
    }
}

class ResetPasswordUseCase(private val settingsStore: SettingsStore) : BaseUseCase<String, ResetPasswordUseCase.ResetPasswordRequest>() {
    data class ResetPasswordRequest(val info: ResetPasswordInfo)

    override fun run(parameters: ResetPasswordRequest) = settingsStore.resetPassword(parameters.info)
}

/**
 * Shows the server's message after a reset; a refused reset means the link's token is not valid.
 */
class ResetPasswordCallback(private val viewModel: ResetPasswordViewModel) : (Result<String, *>) -> Unit {
    override fun invoke(result: Result<String, *>) {
        viewModel.state.value = if (result is Result.Success) ResetPasswordState.Success(result.value)
        else ResetPasswordState.Error(R.string.reset_password_invalid_token)
    }
}
