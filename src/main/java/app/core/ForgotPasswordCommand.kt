/*
 * Wraps the given email in a ForgotPasswordRequiredInfo and hands it to the settings store,
 * returning that store's Result unchanged.
 */
package app.core

import com.seldano.workplace.domain.model.ForgotPasswordRequiredInfo

class ForgotPasswordCommand(
    val settingsStore: SettingsStore
) : BaseUseCase<Unit, ForgotPasswordCommand.Parameters>() {

    override fun run(parameters: Parameters): Result<Unit, Exception> {
        val info = ForgotPasswordRequiredInfo(
            parameters.email
        )
        return settingsStore.forgotPassword(info)
    }

    data class Parameters(
        val email: String
    )
}
