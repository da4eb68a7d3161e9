package app.core

/**
 * Logs in; on success the session and the credentials are stored.
 */
class AuthStore(private val settingsStore: SettingsStore) : BaseUseCase<String, Credentials>() {
    override fun run(parameters: Credentials) = settingsStore.login(parameters)
}
