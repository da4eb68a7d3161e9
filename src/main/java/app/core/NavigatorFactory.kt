/*
 * Each get builds a new Navigator over the supplied SettingsStore.
 */
package app.core

import javax.inject.Provider

class NavigatorFactory(private val settingsStore: Provider<SettingsStore>) : Provider<Navigator> {
    override fun get() = Navigator(settingsStore.get())
}
