package app.core

import com.seldano.workplace.presentation.login.LoginActivity

/**
 * Cancelling the expired-password dialog leaves the login screen as it is.
 */
class LoginCancelAction(@Suppress("UNUSED_PARAMETER") activity: LoginActivity) : () -> Unit {
    override fun invoke() = Unit
}
