/*
 * Runs the login screen: it wires the views to a LoginPresenter, sends the entered email and
 * password to it, and shows each LoginEvent the presenter publishes. onCreate subscribes to
 * viewModel.events before it starts getUserCredentials, so stored credentials come back as a
 * Prefilled event. All later results also arrive through handleState. Every result state stops the
 * loading view that Loading started, and errors go through showError, which writes into the
 * MDAlert message view that Loading hides.
 */
package com.seldano.workplace.presentation.login

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.seldano.workplace.R
import com.seldano.workplace.presentation.forgotpassword.ForgotPasswordActivity
import com.seldano.workplace.presentation.mainactivity.MainActivity
import com.seldano.workplace.views.MDLoading
import com.seldano.workplace.views.alert.MDAlert
import app.core.BaseActivity
import app.core.CredentialsResultHandler
import app.core.LoginAcceptAction
import app.core.LoginCancelAction
import app.core.LoginEvent
import app.core.LoginPresenter
import app.core.NoCopyActionCallback
import app.core.ViewModelProviderCompat
import app.core.handleImeAction
import app.core.hideKeyboard
import app.core.showAlertDialog

class LoginActivity : BaseActivity() {

    /**
     * Starts as null. It must be assigned before viewModel is first read, because the lazy
     * delegate passes it to ViewModelProviderCompat only once.
     */
    @JvmField
    var viewModelFactory: ViewModelProviderCompat.Factory? = null

    /**
     * Built on first access, which is the observe call in onCreate. Later reads reuse the same
     * presenter.
     */
    private val viewModel: LoginPresenter by lazy {
        ViewModelProviderCompat(this, viewModelFactory).get(LoginPresenter::class.java)
    }

    /**
     * Shows missing connectivity in the same login alert instead of a separate dialog.
     */
    override fun onNoInternetConnection() {
        showError(getString(R.string.not_internet_connection))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The observer is tied to this activity's lifecycle and is registered before the
        // credentials call, so that call's result gets displayed.
        viewModel.events.observe(this) {
            handleState(it)
        }
        // Runs in the presenter's scope with no input. CredentialsResultHandler receives the
        // presenter, so results come back as events rather than as a return value.
        viewModel.getUserCredentials.execute(viewModel.scope, Unit, CredentialsResultHandler(viewModel))

        this.findViewById<MaterialButton>(R.id.loginButton)?.setOnClickListener(::onLoginClick)

        this.findViewById<TextView>(R.id.loginSupportEmail)?.let { loginSupportEmail ->
            val email = getString(R.string.login_email_support)
            // The trailing space matters because the span starts at prefix.length. With a
            // 10-character message, the colour starts at index 11, which is the first character of
            // the address.
            val prefix = getString(R.string.login_support_message) + " "
            val text = prefix + email
            val spannableString = SpannableString(text)
            // Highlight only the support address after the message
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(loginSupportEmail.context, R.color.spinnerColor)),
                prefix.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            loginSupportEmail.text = spannableString
            // The click handler receives the plain address, not the spanned text.
            loginSupportEmail.setOnClickListener { onSupportEmailClick(email, it) }
        }
        this.findViewById<TextView>(R.id.loginForgottenPassword)
            ?.setOnClickListener(::onForgotPasswordClick)
        this.findViewById<TextInputEditText>(R.id.loginPassword)?.apply {
            customSelectionActionModeCallback = NoCopyActionCallback()
            // Uses the same steps as onLoginClick: hide the keyboard, then turn missing fields
            // into empty strings, so the presenter decides how to treat empty input.
            val submit: () -> Unit = {
                this@LoginActivity.hideKeyboard()
                viewModel.login(
                    this@LoginActivity.findViewById<TextInputEditText>(R.id.loginEmail)?.text?.toString().orEmpty(),
                    this@LoginActivity.findViewById<TextInputEditText>(R.id.loginPassword)?.text?.toString().orEmpty()
                )
            }
            // The listener returns whatever handleImeAction returns.
            setOnEditorActionListener { view, actionId, keyEvent ->
                handleImeAction(submit, view, actionId, keyEvent)
            }
        }
    }

    private fun handleState(event: LoginEvent) {
        when (event) {
            is LoginEvent.Loading -> {
                // Hides the previous error text so a new attempt starts with no message. showError
                // makes it visible again.
                this.findViewById<MDAlert>(R.id.loginAlert)?.findViewById<TextView>(R.id.message)?.visibility = View.GONE
                this.findViewById<MDLoading>(R.id.loginLoading)?.startLoading()
            }
            is LoginEvent.Success -> {
                this.findViewById<MDLoading>(R.id.loginLoading)?.stopLoading()
                // NEW_TASK combined with CLEAR_TASK clears the existing task, including this
                // screen, when MainActivity starts. The token travels in the "jwt" extra.
                Intent(this, MainActivity::class.java).apply {
                    this.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    this.putExtra("jwt", event.jwt)
                    startActivity(this)
                }
            }
            is LoginEvent.PasswordExpired -> {
                this.findViewById<MDLoading>(R.id.loginLoading)?.stopLoading()
                // The dialog has no title. LoginAcceptAction and LoginCancelAction both receive
                // this activity for the accept and dismiss paths.
                this.showAlertDialog(
                    title = null,
                    message = getString(R.string.password_expired_redirect),
                    literalAccept = R.string.literal_accept,
                    acceptAction = LoginAcceptAction(this@LoginActivity),
                    dismissAction = LoginCancelAction(this@LoginActivity)
                )
            }
            is LoginEvent.Error -> {
                this.findViewById<MDLoading>(R.id.loginLoading)?.stopLoading()
                // A null message falls back to a generic error text inside showError.
                this.showError(event.message)
            }
            is LoginEvent.EmptyEmail -> {
                this.findViewById<MDLoading>(R.id.loginLoading)?.stopLoading()
                this.showError(getString(R.string.empty_email_message))
            }
            is LoginEvent.EmptyPassword -> {
                this.findViewById<MDLoading>(R.id.loginLoading)?.stopLoading()
                this.showError(getString(R.string.empty_password_message))
            }
            is LoginEvent.Prefilled -> {
                // Null email or password values are passed to setText unchanged.
                this.findViewById<TextInputEditText>(R.id.loginEmail)?.setText(event.credentials.email)
                this.findViewById<TextInputEditText>(R.id.loginPassword)
                    ?.setText(event.credentials.password)
                // The container changes only when the stored password is non-null. In that case
                // its end icon is removed.
                event.credentials.password?.let {
                    this.findViewById<TextInputLayout>(R.id.loginPasswordInputContainer)?.endIconMode =
                        TextInputLayout.END_ICON_NONE
                }
            }
        }
    }

    /**
     * view is unused. It exists so this function matches the click-listener reference.
     */
    private fun onLoginClick(view: View) {
        hideKeyboard()
        viewModel.login(
            findViewById<TextInputEditText>(R.id.loginEmail)?.text?.toString().orEmpty(),
            findViewById<TextInputEditText>(R.id.loginPassword)?.text?.toString().orEmpty()
        )
    }

    private fun onSupportEmailClick(email: String, view: View) {
        Intent(Intent.ACTION_SENDTO).apply {
            // ACTION_SENDTO with a mailto URI is handled only by apps that accept that scheme, and
            // the address arrives already filled in.
            data = Uri.parse("mailto:$email")
            try {
                startActivity(this)
            } catch (e: ActivityNotFoundException) {
                // No email app: the tap does nothing.
            }
        }
    }

    private fun onForgotPasswordClick(view: View) {
        Intent(this, ForgotPasswordActivity::class.java).apply {
            this@LoginActivity.intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            this@LoginActivity.startActivity(this)
        }
    }

    /**
     * Each call overwrites the message text, reapplies the error background and text colour, then
     * makes the message visible. A null message shows unknown_api_error.
     */
    fun showError(message: String?) {
        this.findViewById<MDAlert>(R.id.loginAlert)?.apply {
            this.findViewById<TextView>(R.id.message)?.text = message ?: context.getString(R.string.unknown_api_error)
            this.applyStyle(R.drawable.error_background, R.color.messageErrorTextColor)
            this.findViewById<TextView>(R.id.message)?.visibility = View.VISIBLE
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, LoginActivity::class.java)
    }
}
