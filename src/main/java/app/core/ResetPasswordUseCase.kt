package app.core

import com.seldano.workplace.domain.model.ResetPasswordInfo

class ResetPasswordUseCase(private val settingsStore: SettingsStore) : BaseUseCase<String, ResetPasswordUseCase.ResetPasswordRequest>() {
    data class ResetPasswordRequest(val info: ResetPasswordInfo)

    override fun run(parameters: ResetPasswordRequest) = settingsStore.resetPassword(parameters.info)
}
