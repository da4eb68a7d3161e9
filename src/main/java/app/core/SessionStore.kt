package app.core

/**
 * The stored session: its token, and the logout use case that ends it.
 */
class SessionStore(private val settingsStore: SettingsStore) : BaseUseCase<Unit, Unit>() {

    fun getToken(): Result<String, Exception> =
        settingsStore.jwt?.let { Result.Success(it) } ?: Result.Failure(IllegalStateException("No stored session"))

    override fun run(parameters: Unit) = settingsStore.logout()
}
