package app.core

import javax.inject.Provider

class MediaCacheManagerFactory(
    private val settingsManager: Provider<SettingsManager>,
    private val navigator: Provider<Navigator>,
    private val networkMonitor: Provider<NetworkMonitor>
) : Provider<MediaCacheManager> {
    override fun get() = MediaCacheManager(navigator.get(), settingsManager.get(), networkMonitor.get())
}
