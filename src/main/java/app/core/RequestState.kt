/*
 * Models a request as idle, loading, or finished with an optional message.
 */
package app.core

sealed class RequestState {
    data class Success(val message: String?) : RequestState()
    data class Error(val message: String?) : RequestState()
    object Idle : RequestState()
    object Loading : RequestState()
}
