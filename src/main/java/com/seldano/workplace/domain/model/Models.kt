package com.seldano.workplace.domain.model

import com.google.gson.annotations.SerializedName

/**
 * The body of the server's answers that carry a text for the user.
 */
data class ApiMessage(val message: String?)

data class ForgotPasswordRequiredInfo(val email: String)

data class ResetPasswordInfo(
    val email: String,
    val password: String,
    @SerializedName("password_confirmation") val passwordConfirmation: String,
    val token: String
)
