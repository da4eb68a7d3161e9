package app.core

import com.seldano.workplace.domain.model.ForgotPasswordRequiredInfo

class ForgotPasswordCommand(
    val settingsStore: SettingsStore
) : BaseUseCase<ForgotPasswordCommand.Parameters, Result<Unit, Exception>>() {

    override fun execute(parameters: Parameters): Result<Unit, Exception> {
        val info = ForgotPasswordRequiredInfo(
            parameters.email
        )
        return settingsStore.forgotPassword(info)
    }

    data class Parameters(
        val email: String
    )
}
