/*
 * Runs as the dialog's accept callback, since it is a function that takes no arguments.
 */
package app.core

import android.content.Intent
import com.seldano.workplace.presentation.forgotpassword.ForgotPasswordActivity
import com.seldano.workplace.presentation.login.LoginActivity

/**
 * Accepting the expired-password dialog opens the forgot-password screen.
 */
class LoginAcceptAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        // The new screen opens on top, so going back returns to the login screen.
        activity.startActivity(Intent(activity, ForgotPasswordActivity::class.java))
    }
}
