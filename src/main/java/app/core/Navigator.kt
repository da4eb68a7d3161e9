package app.core

/**
 * Tells the start-up route whether a session is stored.
 */
class Navigator(private val settingsStore: SettingsStore) {
    fun navigate(@Suppress("UNUSED_PARAMETER") networkMonitor: NetworkMonitor, parameters: Unit, callback: (Result<Boolean, *>) -> Unit) {
        callback(Result.Success(settingsStore.jwt != null))
    }
}
