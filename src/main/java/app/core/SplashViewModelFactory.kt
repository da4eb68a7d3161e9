package app.core

import javax.inject.Provider

class SplashViewModelFactory(
    private val settingsManager: Provider<SettingsManager>,
    private val navigator: Provider<Navigator>,
    private val networkMonitor: Provider<NetworkMonitor>
) : Provider<SplashViewModel> {
    override fun get() = SplashViewModel(navigator.get(), settingsManager.get(), networkMonitor.get())
}
