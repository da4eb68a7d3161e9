package app.core

import com.seldano.workplace.R

object ViewIds {
    const val loadingContainer = R.id.loadingContainer
    const val spinner = R.id.spinner
    const val message = R.id.message
    const val loginEmail = R.id.loginEmail
    const val loginPassword = R.id.loginPassword
    const val loginPasswordInputContainer = R.id.loginPasswordInputContainer
    const val loginButton = R.id.loginButton
    const val loginSupportEmail = R.id.loginSupportEmail
    const val loginForgottenPassword = R.id.loginForgottenPassword
    const val loginAlert = R.id.loginAlert
    const val loginLoading = R.id.loginLoading
    const val resetPasswordValue = R.id.resetPasswordValue
    const val resetPasswordRepeatValue = R.id.resetPasswordRepeatValue
    const val resetPasswordCheckControl = R.id.resetPasswordCheckControl
    const val resetPasswordButton = R.id.resetPasswordButton
    const val resetPasswordActionMessage = R.id.resetPasswordActionMessage
    const val resetPasswordLoading = R.id.resetPasswordLoading
    const val passwordCheckControlFirstValidation = R.id.passwordCheckControlFirstValidation
    const val passwordCheckControlSecondValidation = R.id.passwordCheckControlSecondValidation
    const val passwordCheckControlThirdValidation = R.id.passwordCheckControlThirdValidation
    const val passwordCheckControlFourthValidation = R.id.passwordCheckControlFourthValidation
    const val webView = R.id.webView
    const val mdLoading = R.id.mdLoading
}
