package app.core

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.seldano.workplace.domain.model.ApiMessage
import com.seldano.workplace.domain.model.ForgotPasswordRequiredInfo
import com.seldano.workplace.domain.model.ResetPasswordInfo
import com.seldano.workplace.domain.model.vcerror.VideocallError
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import java.io.IOException

/**
 * The server's REST API.
 */
interface ApiProvider {
    @POST("api/login")
    fun login(@Body credentials: Credentials): Call<JsonObject>

    @POST("api/password/forgot")
    fun forgotPassword(@Body info: ForgotPasswordRequiredInfo): Call<ApiMessage>

    @POST("api/password/reset")
    fun resetPassword(@Body info: ResetPasswordInfo): Call<ApiMessage>

    @GET("api/app/min-version")
    fun minVersion(): Call<JsonObject>
}

class RetrofitProvider(val retrofit: Retrofit)

/**
 * A refused request: the HTTP status (0 when the server could not be reached) and the server's
 * message, if it sent one.
 */
class ApiException(val code: Int, message: String?) : Exception(message)

/**
 * Calls the server and keeps the session (the JWT of the last login) and the credentials that
 * were used for it.
 */
class SettingsStore(private val preferences: SharedPreferences, private val api: ApiProvider) {

    val jwt: String? get() = preferences.getString(KEY_JWT, null)

    val credentials: Credentials?
        get() = preferences.getString(KEY_EMAIL, null)?.let { Credentials(it, preferences.getString(KEY_PASSWORD, null)) }

    fun login(credentials: Credentials): Result<String, ApiException> =
        request(api.login(credentials)) { it.get("token").asString }.also { result ->
            if (result is Result.Success) preferences.edit()
                .putString(KEY_JWT, result.value)
                .putString(KEY_EMAIL, credentials.email)
                .putString(KEY_PASSWORD, credentials.password)
                .apply()
        }

    fun forgotPassword(info: ForgotPasswordRequiredInfo): Result<Unit, ApiException> = request(api.forgotPassword(info)) { }

    fun resetPassword(info: ResetPasswordInfo): Result<String, ApiException> = request(api.resetPassword(info)) { it.message.orEmpty() }

    fun minVersion(): Result<Long, ApiException> = request(api.minVersion()) { it.get("minVersion").asLong }

    fun logout(): Result<Unit, Nothing> {
        preferences.edit().remove(KEY_JWT).apply()
        return Result.Success(Unit)
    }

    private fun <T, R> request(call: Call<T>, read: (T) -> R): Result<R, ApiException> = try {
        val response = call.execute()
        if (response.isSuccessful) {
            Result.Success(read(response.body()!!))
        } else {
            val apiMessage = Gson().fromJson(response.errorBody()?.string(), ApiMessage::class.java)
            Result.Failure(ApiException(response.code(), apiMessage?.message))
        }
    } catch (e: IOException) {
        Result.Failure(ApiException(0, null))
    }

    companion object {
        /**
         * The preferences file that also holds the push token.
         */
        const val PREFERENCES = "SeldaNo"
        private const val KEY_JWT = "jwt"
        private const val KEY_EMAIL = "email"
        private const val KEY_PASSWORD = "password"
    }
}

/**
 * The stored session: its token, and the logout use case that ends it.
 */
class SessionStore(private val settingsStore: SettingsStore) : BaseUseCase<Unit, Unit>() {

    fun getToken(): Result<String, Exception> =
        settingsStore.jwt?.let { Result.Success(it) } ?: Result.Failure(IllegalStateException("No stored session"))

    override fun run(parameters: Unit) = settingsStore.logout()
}

interface VideocallErrorReporter {
    fun reportCustomerError(id: Int, vcError: VideocallError): Result<Unit, Exception>
    fun reportProfessionalError(id: Int, vcError: VideocallError): Result<Unit, Exception>
}

/**
 * Reports an error of the other party's stream in a video call.
 */
class UserStore(private val reporter: VideocallErrorReporter) : BaseUseCase<Unit, UserStore.Error>() {
    data class Error(val remoteCallId: Int, val error: VideocallError)

    override fun run(parameters: Error) = reporter.reportProfessionalError(parameters.remoteCallId, parameters.error)
}

/**
 * Reports an error of the user's own session or camera in a video call.
 */
class ConfigStore(private val reporter: VideocallErrorReporter) : BaseUseCase<Unit, ConfigStore.Error>() {
    data class Error(val remoteCallId: Int, val error: VideocallError)

    override fun run(parameters: Error) = reporter.reportCustomerError(parameters.remoteCallId, parameters.error)
}

/**
 * Tells whether the device is online and posts each change of the connection to [connection].
 */
class NetworkMonitor(context: Context) {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    val connection = EventQueue<Boolean>()

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = connection.post(true)
            override fun onLost(network: Network) = connection.post(false)
        })
    }

    @Suppress("DEPRECATION")
    fun isConnected() = connectivityManager.activeNetworkInfo?.isConnected == true

    /**
     * Reports a missing connection found when a request was about to start.
     */
    fun notifyNoConnection() = connection.post(false)
}

/**
 * Reads the credentials of the last login.
 */
class LoginRepository(private val settingsStore: SettingsStore) : BaseUseCase<Credentials?, Unit>() {
    override fun run(parameters: Unit) = Result.Success(settingsStore.credentials)
}

/**
 * Logs in; on success the session and the credentials are stored.
 */
class AuthStore(private val settingsStore: SettingsStore) : BaseUseCase<String, Credentials>() {
    override fun run(parameters: Credentials) = settingsStore.login(parameters)
}

/**
 * Reads the minimum app version that the server still accepts.
 */
class SettingsManager(private val settingsStore: SettingsStore) : BaseUseCase<Long, Unit>() {
    override fun run(parameters: Unit) = settingsStore.minVersion()
}

/**
 * Tells the start-up route whether a session is stored.
 */
class Navigator(private val settingsStore: SettingsStore) {
    fun navigate(@Suppress("UNUSED_PARAMETER") networkMonitor: NetworkMonitor, parameters: Unit, callback: (Result<Boolean, *>) -> Unit) {
        callback(Result.Success(settingsStore.jwt != null))
    }
}
