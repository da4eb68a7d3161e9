/*
 * Declares the server's endpoints as Retrofit calls; paths are relative to the client's base URL,
 * and bodies go through the Gson converter.
 */
package app.core

import com.google.gson.JsonObject
import com.seldano.workplace.domain.model.ApiMessage
import com.seldano.workplace.domain.model.ForgotPasswordRequiredInfo
import com.seldano.workplace.domain.model.ResetPasswordInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The server's REST API.
 */
interface ApiProvider {
    /**
     * The reply is raw JSON, and the caller reads the fields it needs.
     */
    @POST("api/login")
    fun login(@Body credentials: Credentials): Call<JsonObject>

    @POST("api/password/forgot")
    fun forgotPassword(@Body info: ForgotPasswordRequiredInfo): Call<ApiMessage>

    @POST("api/password/reset")
    fun resetPassword(@Body info: ResetPasswordInfo): Call<ApiMessage>

    @GET("api/app/min-version")
    fun minVersion(): Call<JsonObject>
}
