package app.core

/**
 * The email and password of a login; the password is null when none was stored.
 */
data class Credentials(val email: String, val password: String?)
