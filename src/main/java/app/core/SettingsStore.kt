package app.core

import android.content.SharedPreferences
import com.google.gson.Gson
import com.seldano.workplace.domain.model.ApiMessage
import com.seldano.workplace.domain.model.ForgotPasswordRequiredInfo
import com.seldano.workplace.domain.model.ResetPasswordInfo
import retrofit2.Call
import java.io.IOException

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
