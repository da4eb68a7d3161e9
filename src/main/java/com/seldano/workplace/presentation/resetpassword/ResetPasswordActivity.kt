/*
 * Runs a password reset screen. It reads an email and a token from the launching intent into the
 * view model, rechecks both password fields on every edit, and sends the reset through the view
 * model's use case when the button is pressed. Every visible change comes from observing
 * viewModel.state: Loading starts the spinner, Success and Error stop it and show a message, and
 * PasswordValidationChanged paints four rule rows and enables the button only when all four checks
 * pass. Views are looked up through findCachedView and reused. viewModelFactory must be set before
 * onCreate first reads viewModel.
 */
package com.seldano.workplace.presentation.resetpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import app.core.ActionMessageType
import app.core.BaseActivity
import app.core.PasswordRule
import app.core.ResetPasswordCallback
import app.core.ResetPasswordState
import app.core.ResetPasswordUseCase
import app.core.ResetPasswordViewModel
import app.core.ViewModelProviderCompat
import app.core.hideKeyboard
import app.core.showAlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.seldano.workplace.R
import com.seldano.workplace.domain.model.ResetPasswordInfo
import com.seldano.workplace.views.MDLoading
import com.seldano.workplace.views.password.PasswordCheckControl

class ResetPasswordActivity : BaseActivity() {

    /**
     * Views keyed by resource id and filled by findCachedView. A view that is not found is not
     * stored, so its id is searched again on the next call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Must be assigned before onCreate touches viewModel, or the lazy block fails with an
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProviderCompat.Factory

    /**
     * Built on first access with the factory, then reused for the activity's life.
     */
    private val viewModel: ResetPasswordViewModel by lazy {
        ViewModelProviderCompat(this, viewModelFactory).get(ResetPasswordViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        // The cases below are the only places in this class where the spinner, the inline message
        // and the button's enabled flag change.
        viewModel.state.observe(this) { state ->
            when (state) {
                is ResetPasswordState.Loading -> {
                    findCachedView<MDLoading>(R.id.resetPasswordLoading)?.startLoading()
                }
                is ResetPasswordState.Success -> {
                    findCachedView<MDLoading>(R.id.resetPasswordLoading)?.stopLoading()
                    // Success shows a dialog whose OK button closes the screen, and it also writes
                    // the same text into the inline message view behind the dialog.
                    showAlertDialog(
                        title = null,
                        message = state.message,
                        literalAccept = android.R.string.ok,
                        acceptAction = { finish() }
                    )
                    showActionMessage(
                        message = state.message,
                        type = ActionMessageType.SUCCESS
                    )
                }
                is ResetPasswordState.Error -> {
                    findCachedView<MDLoading>(R.id.resetPasswordLoading)?.stopLoading()
                    // Error carries a string resource id that is resolved here, while Success
                    // carries ready text.
                    showActionMessage(
                        message = getString(state.messageRes),
                        type = ActionMessageType.ERROR
                    )
                }
                is ResetPasswordState.PasswordValidationChanged -> {
                    // Each row maps true to SUCCESS and false to ERROR, and a null result gives
                    // DEFAULT. For example, a lengthValidation of false paints the first row as an
                    // error, while a null validation resets all four rows.
                    findCachedView<PasswordCheckControl>(R.id.resetPasswordCheckControl)?.let { checkControl ->
                        checkControl.applyRule(
                            textView = checkControl.findViewById(R.id.passwordCheckControlFirstValidation),
                            passwordRule = state.validation?.lengthValidation?.let { validation ->
                                if (validation) PasswordRule.SUCCESS else PasswordRule.ERROR
                            } ?: PasswordRule.DEFAULT
                        )
                        checkControl.applyRule(
                            textView = checkControl.findViewById(R.id.passwordCheckControlSecondValidation),
                            passwordRule = state.validation?.repeatValidation?.let { validation ->
                                if (validation) PasswordRule.SUCCESS else PasswordRule.ERROR
                            } ?: PasswordRule.DEFAULT
                        )
                        checkControl.applyRule(
                            textView = checkControl.findViewById(R.id.passwordCheckControlThirdValidation),
                            passwordRule = state.validation?.charactersValidation?.let { validation ->
                                if (validation) PasswordRule.SUCCESS else PasswordRule.ERROR
                            } ?: PasswordRule.DEFAULT
                        )
                        checkControl.applyRule(
                            textView = checkControl.findViewById(R.id.passwordCheckControlFourthValidation),
                            passwordRule = state.validation?.repeatedPasswordMatchValidation?.let { validation ->
                                if (validation) PasswordRule.SUCCESS else PasswordRule.ERROR
                            } ?: PasswordRule.DEFAULT
                        )
                    }

                    // Enabled only when the first three checks are true and the match flag is
                    // exactly true. A null validation or a match flag that is not true keeps the
                    // button disabled.
                    findCachedView<MaterialButton>(R.id.resetPasswordButton)?.let { button ->
                        button.isEnabled = state.validation?.let { validation ->
                            validation.lengthValidation && validation.repeatValidation && validation.charactersValidation && validation.repeatedPasswordMatchValidation == true
                        } ?: false
                    }
                }
            }
        }

        // A missing extra is stored as an empty string, so a request can still go out with a blank
        // email or token.
        val email = intent.extras?.getString("email")
        val token = intent.extras?.getString("token")

        viewModel.email = email.orEmpty()
        viewModel.token = token.orEmpty()

        // Each watcher checks its own new text against the current text of the other field, so
        // editing either field rechecks the pair. The other field is read with !!, so both fields
        // must be in this layout.
        findCachedView<TextInputEditText>(R.id.resetPasswordValue)?.apply {
            addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        viewModel.validatePasswords(
                            password = editable.toString(),
                            repeatPassword = findCachedView<TextInputEditText>(R.id.resetPasswordRepeatValue)!!.text.toString()
                        )
                    }

                    // Only the text after the edit is used, so this callback and onTextChanged do
                    // nothing.
                    override fun beforeTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) = Unit

                    override fun onTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) = Unit
                }
            )
        }
        findCachedView<TextInputEditText>(R.id.resetPasswordRepeatValue)?.apply {
            addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // Same as the first watcher with the roles swapped: the stored field gives
                        // the password and this edit gives the repeat.
                        viewModel.validatePasswords(
                            password = findCachedView<TextInputEditText>(R.id.resetPasswordValue)!!.text.toString(),
                            repeatPassword = editable.toString()
                        )
                    }

                    override fun beforeTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) = Unit

                    override fun onTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) = Unit
                }
            )
        }

        findCachedView<MaterialButton>(R.id.resetPasswordButton)?.apply {
            setOnClickListener {
                // The keyboard is hidden before the connection check, so it closes whether or not
                // the request is sent.
                hideKeyboard()
                // Without a connection the screen is told so, and the server is not called.
                if (!viewModel.networkMonitor.isConnected()) return@setOnClickListener viewModel.networkMonitor.notifyNoConnection()
                // Only the first field is read. The button is enabled only while the match check
                // is true, so the repeat field holds the same text whenever a press can happen.
                val newPassword = findCachedView<TextInputEditText>(R.id.resetPasswordValue)!!.text.toString()
                // Set before execute so the observer starts the spinner before the request runs. A
                // later Success or Error state stops it.
                viewModel.state.value = ResetPasswordState.Loading
                // The same value is sent as password and as its confirmation.
                viewModel.resetPasswordUseCase.execute(
                    viewModel.scope,
                    ResetPasswordUseCase.ResetPasswordRequest(
                        ResetPasswordInfo(viewModel.email, newPassword, newPassword, viewModel.token)
                    ),
                    ResetPasswordCallback(viewModel)
                )
            }
        }
    }

    // Looks a view up by id and keeps it for later lookups.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // Returns the cached entry if there is one; otherwise it calls findViewById and stores a
        // view that is found. An id that is absent returns null and is not cached.
        return (viewCache[id] as? T) ?: ((findViewById<View>(id) as? T)?.also {
            viewCache[id] = it
        })
    }

    /**
     * Both branches fill the same TextView and differ only in text colour and leading icon. Any
     * other type leaves the view unchanged.
     */
    private fun showActionMessage(message: String, type: ActionMessageType) {
        when (type) {
            ActionMessageType.SUCCESS -> {
                findCachedView<TextView>(R.id.resetPasswordActionMessage)?.apply {
                    text = message
                    setTextColor(context.getColor(R.color.messageSuccessColor))
                    // The icon goes on the left, and the zeros clear the top, right and bottom
                    // drawables.
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_check_outline, 0, 0, 0)
                    // Shown on every call, because nothing in this class hides it again.
                    visibility = View.VISIBLE
                }
            }
            ActionMessageType.ERROR -> {
                findCachedView<TextView>(R.id.resetPasswordActionMessage)?.apply {
                    text = message
                    setTextColor(context.getColor(R.color.messageErrorColor))
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_cancel_outline, 0, 0, 0)
                    visibility = View.VISIBLE
                }
            }
            else -> {}
        }
    }
}
