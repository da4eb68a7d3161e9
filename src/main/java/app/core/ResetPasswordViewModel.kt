package app.core

class ResetPasswordViewModel(
    val resetPasswordUseCase: ResetPasswordUseCase,
    val networkMonitor: NetworkMonitor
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
