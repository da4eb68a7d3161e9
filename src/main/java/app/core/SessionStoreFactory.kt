package app.core

import javax.inject.Provider

class SessionStoreFactory(private val settingsStore: Provider<SettingsStore>) : Provider<SessionStore> {
    override fun get() = SessionStore(settingsStore.get())
}
