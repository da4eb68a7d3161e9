/*
 * Lets a user submit an email to the forgot-password view model and shows the result in one
 * message line. onCreate subscribes to the view model's state before wiring the button and the
 * keyboard action. Both send the field's text, or an empty string when the field is absent.
 * renderState maps each request state to the loading indicator and to showMessage, which colours
 * the line and picks its icon by type.
 */
package com.seldano.workplace.presentation.forgotpassword

import android.os.Bundle
import androidx.core.view.isVisible
import app.core.BaseActivity
import app.core.ForgotPasswordViewModel
import app.core.ActionMessageType as MessageType
import app.core.RequestState
import app.core.ViewModelProviderCompat
import app.core.handleImeAction
import app.core.hideKeyboard
import com.seldano.workplace.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity: BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderCompat.Factory

    // Lazy, so the factory is first read on use; touching this before viewModelFactory is injected
    // throws for an uninitialised lateinit property.
    private val viewModel: ForgotPasswordViewModel by lazy {
        ViewModelProviderCompat(this, viewModelFactory).get(ForgotPasswordViewModel::class.java)
    }

    // ============================================================================================
    // LIFECYCLE METHODS
    // ============================================================================================

    override fun onNoInternetConnection() {
        // Uses the same message line as request results, so it overwrites whatever outcome was
        // last shown.
        showMessage(getString(R.string.not_internet_connection), messageType = MessageType.ERROR)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        viewModel.stateObservable.observe(this) { renderState(it) }

        forgotPasswordButton?.setOnClickListener {
            hideKeyboard()
            viewModel.submitEmail(forgotPasswordEmail?.text?.toString() ?: "")
        }

        // The keyboard action goes through handleImeAction with the same hide-and-submit steps as
        // the button.
        forgotPasswordEmail?.let { emailField ->
            val submitAction = {
                hideKeyboard()
                viewModel.submitEmail(forgotPasswordEmail?.text?.toString() ?: "")
            }
            emailField.setOnEditorActionListener { view, actionId, event ->
                handleImeAction(submitAction, view, actionId, event)
            }
        }
    }

    // ============================================================================================
    // PRIVATE METHODS
    // ============================================================================================

    private fun renderState(state: RequestState) {
        when (state) {
            is RequestState.Loading -> {
                // Hides the previous result while a request runs, so only the loading indicator
                // shows.
                forgotPasswordActionMessage?.isVisible = false
                forgotPasswordLoading?.startLoading()
            }
            is RequestState.Success -> {
                forgotPasswordLoading?.stopLoading()
                // A null state message falls back to the local success text; the error branch
                // below falls back the same way.
                showMessage(state.message ?: getString(R.string.forgot_password_success), MessageType.SUCCESS)
            }
            is RequestState.Error -> {
                forgotPasswordLoading?.stopLoading()
                showMessage(state.message ?: getString(R.string.unknown_api_error), MessageType.ERROR)
            }
            is RequestState.Idle -> {
                // Idle is shown as the empty-email error rather than as a blank message line.
                forgotPasswordLoading?.stopLoading()
                showMessage(getString(R.string.empty_email_message), MessageType.ERROR)
            }
        }
    }

    // Both types overwrite the text and make the line visible; they differ only in text colour and
    // leading icon.
    private fun showMessage(message: String, messageType: MessageType) {
        when (messageType) {
            MessageType.SUCCESS -> {
                forgotPasswordActionMessage?.apply {
                    text = message
                    setTextColor(context.getColor(R.color.messageSuccessColor))
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_check_outline, 0, 0, 0)
                    isVisible = true
                }
            }
            MessageType.ERROR -> {
                forgotPasswordActionMessage?.apply {
                    text = message
                    setTextColor(context.getColor(R.color.messageErrorColor))
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_cancel_outline, 0, 0, 0)
                    isVisible = true
                }
            }
        }
    }

}
