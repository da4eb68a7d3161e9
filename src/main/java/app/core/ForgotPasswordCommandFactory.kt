/*
 * Each get builds a new ForgotPasswordCommand over the supplied SettingsStore.
 */
package app.core

import javax.inject.Provider

class ForgotPasswordCommandFactory(private val settingsStore: Provider<SettingsStore>) : Provider<ForgotPasswordCommand> {
    override fun get() = ForgotPasswordCommand(settingsStore.get())
}
