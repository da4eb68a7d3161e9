package app.core

/**
 * Reads the minimum app version that the server still accepts.
 */
class SettingsManager(private val settingsStore: SettingsStore) : BaseUseCase<Long, Unit>() {
    override fun run(parameters: Unit) = settingsStore.minVersion()
}
