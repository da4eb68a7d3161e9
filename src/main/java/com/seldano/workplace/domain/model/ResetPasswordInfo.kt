/*
 * Fields of a password reset; Gson writes passwordConfirmation under the JSON key
 * password_confirmation.
 */
package com.seldano.workplace.domain.model

import com.google.gson.annotations.SerializedName

data class ResetPasswordInfo(
    val email: String,
    val password: String,
    @SerializedName("password_confirmation") val passwordConfirmation: String,
    val token: String
)
