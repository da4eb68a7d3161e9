/*
 * Events the login view model posts to its screen: validation results, request progress and
 * outcome, and prefilled credentials.
 */
package app.core

sealed class LoginEvent {
    object Loading : LoginEvent()
    data class Success(val jwt: String) : LoginEvent()
    object PasswordExpired : LoginEvent()
    data class Error(val message: String?) : LoginEvent()
    object EmptyEmail : LoginEvent()
    object EmptyPassword : LoginEvent()
    data class Prefilled(val credentials: Credentials) : LoginEvent()
}
