package app.core

import javax.inject.Provider

class ResetPasswordViewModelFactory(
    private val resetPasswordUseCase: Provider<ResetPasswordUseCase>,
    private val networkMonitor: Provider<NetworkMonitor>
) : Provider<ResetPasswordViewModel> {
    override fun get() = ResetPasswordViewModel(resetPasswordUseCase.get(), networkMonitor.get())
}
