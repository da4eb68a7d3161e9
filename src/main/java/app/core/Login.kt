package app.core

import android.content.Intent
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.seldano.workplace.presentation.forgotpassword.ForgotPasswordActivity
import com.seldano.workplace.presentation.login.LoginActivity

/**
 * The email and password of a login; the password is null when none was stored.
 */
data class Credentials(val email: String, val password: String?)

sealed class LoginEvent {
    object Loading : LoginEvent()
    data class Success(val jwt: String) : LoginEvent()
    object PasswordExpired : LoginEvent()
    data class Error(val message: String?) : LoginEvent()
    object EmptyEmail : LoginEvent()
    object EmptyPassword : LoginEvent()
    data class Prefilled(val credentials: Credentials) : LoginEvent()
}

class LoginPresenter(
    val getUserCredentials: LoginRepository,
    private val authStore: AuthStore,
    private val networkMonitor: NetworkMonitor
) : BaseViewModel() {

    val events = EventQueue<LoginEvent>()

    /**
     * Empty fields and a missing connection are reported without calling the server.
     */
    fun login(email: String, password: String) {
        when {
            email.isBlank() -> events.post(LoginEvent.EmptyEmail)
            password.isEmpty() -> events.post(LoginEvent.EmptyPassword)
            !networkMonitor.isConnected() -> networkMonitor.notifyNoConnection()
            else -> {
                events.post(LoginEvent.Loading)
                authStore.execute(scope, Credentials(email, password)) { result ->
                    events.post(
                        when {
                            result is Result.Success -> LoginEvent.Success(result.value)
                            (result as Result.Failure).error.let { it is ApiException && it.code == PASSWORD_EXPIRED } ->
                                LoginEvent.PasswordExpired
                            else -> LoginEvent.Error((result.error as? Exception)?.message)
                        }
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The status the server answers a right but expired password with.
         */
        const val PASSWORD_EXPIRED = 403
    }
}

/**
 * Fills the login form from stored credentials, if there are any.
 */
class CredentialsResultHandler(private val viewModel: LoginPresenter) : (Result<Credentials?, *>) -> Unit {
    override fun invoke(result: Result<Credentials?, *>) {
        (result as? Result.Success)?.value?.let { viewModel.events.post(LoginEvent.Prefilled(it)) }
    }
}

/**
 * Accepting the expired-password dialog opens the forgot-password screen.
 */
class LoginAcceptAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, ForgotPasswordActivity::class.java))
    }
}

/**
 * Cancelling the expired-password dialog leaves the login screen as it is.
 */
class LoginCancelAction(@Suppress("UNUSED_PARAMETER") activity: LoginActivity) : () -> Unit {
    override fun invoke() = Unit
}

/**
 * Refuses the text-selection and insertion actions, so the field offers no copy, cut or paste.
 */
class NoCopyActionCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
    override fun onDestroyActionMode(mode: ActionMode?) = Unit
}
