/*
 * Each get builds a ForgotPasswordViewModel from a command and the network monitor, both supplied
 * by the providers.
 */
package app.core

import javax.inject.Provider

class ForgotPasswordViewModelFactory(
    private val command: Provider<ForgotPasswordCommand>,
    private val networkMonitor: Provider<NetworkMonitor>
) : Provider<ForgotPasswordViewModel> {
    override fun get() = ForgotPasswordViewModel(command.get(), networkMonitor.get())
}
