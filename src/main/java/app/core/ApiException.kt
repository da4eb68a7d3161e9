package app.core

/**
 * A refused request: the HTTP status (0 when the server could not be reached) and the server's
 * message, if it sent one.
 */
class ApiException(val code: Int, message: String?) : Exception(message)
