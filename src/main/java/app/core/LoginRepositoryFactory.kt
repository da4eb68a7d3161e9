/*
 * Each get builds a new LoginRepository over the supplied SettingsStore.
 */
package app.core

import javax.inject.Provider

class LoginRepositoryFactory(private val settingsStore: Provider<SettingsStore>) : Provider<LoginRepository> {
    override fun get() = LoginRepository(settingsStore.get())
}
