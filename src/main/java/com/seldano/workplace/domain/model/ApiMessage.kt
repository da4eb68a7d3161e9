package com.seldano.workplace.domain.model

/**
 * The body of the server's answers that carry a text for the user.
 */
data class ApiMessage(val message: String?)
