/*
 * Holds the single email address of a forgotten-password request.
 */
package com.seldano.workplace.domain.model

data class ForgotPasswordRequiredInfo(val email: String)
