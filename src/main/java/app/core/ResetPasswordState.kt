/*
 * States of the reset-password screen; Error holds a string resource, and the validation may be
 * null.
 */
package app.core

import androidx.annotation.StringRes

sealed class ResetPasswordState {
    object Loading : ResetPasswordState()
    data class Success(val message: String) : ResetPasswordState()
    data class Error(@StringRes val messageRes: Int) : ResetPasswordState()
    data class PasswordValidationChanged(val validation: PasswordValidation?) : ResetPasswordState()
}
