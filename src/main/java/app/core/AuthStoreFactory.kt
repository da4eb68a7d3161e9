/*
 * Each get builds a new AuthStore over the supplied SettingsStore.
 */
package app.core

import javax.inject.Provider

class AuthStoreFactory(private val settingsStore: Provider<SettingsStore>) : Provider<AuthStore> {
    override fun get() = AuthStore(settingsStore.get())
}
