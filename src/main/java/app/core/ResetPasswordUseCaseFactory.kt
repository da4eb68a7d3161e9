package app.core

import javax.inject.Provider

class ResetPasswordUseCaseFactory(private val settingsStore: Provider<SettingsStore>) : Provider<ResetPasswordUseCase> {
    override fun get() = ResetPasswordUseCase(settingsStore.get())
}
