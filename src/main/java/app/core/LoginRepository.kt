package app.core

/**
 * Reads the credentials of the last login.
 */
class LoginRepository(private val settingsStore: SettingsStore) : BaseUseCase<Credentials?, Unit>() {
    override fun run(parameters: Unit) = Result.Success(settingsStore.credentials)
}
