package app.core

import android.app.Activity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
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

object Styleables {
    @JvmField
    val MDLoading: IntArray = R.styleable.MDLoading
}

enum class ActionMessageType { SUCCESS, ERROR }

/**
 * The sides of a TextView's compound drawables, in the order TextView keeps them.
 */
enum class Side { LEFT, TOP, RIGHT, BOTTOM }

/**
 * True, after calling [onSideTouched], when a touch ends on the compound drawable at [side].
 */
fun isCompoundDrawableTouched(side: Side, textView: TextView, onSideTouched: () -> Unit, view: View, event: MotionEvent): Boolean {
    if (event.action != MotionEvent.ACTION_UP || textView.compoundDrawables[side.ordinal] == null) return false
    val touched = when (side) {
        Side.LEFT -> event.x <= textView.totalPaddingLeft
        Side.TOP -> event.y <= textView.totalPaddingTop
        Side.RIGHT -> event.x >= view.width - textView.totalPaddingRight
        Side.BOTTOM -> event.y >= view.height - textView.totalPaddingBottom
    }
    if (touched) onSideTouched()
    return touched
}

/**
 * A one-button alert: the button runs [acceptAction], cancelling it runs [dismissAction].
 */
fun Activity.showAlertDialog(
    title: String?,
    message: String,
    @StringRes literalAccept: Int,
    acceptAction: () -> Unit,
    dismissAction: () -> Unit = NoOpCallback
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(literalAccept) { _, _ -> acceptAction() }
        .setOnCancelListener { dismissAction() }
        .show()
}

fun Activity.hideKeyboard() {
    val focused = currentFocus ?: return
    getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(focused.windowToken, 0)
}

/**
 * Submits on the keyboard's done, send or go action, or on Enter.
 */
fun handleImeAction(submit: () -> Unit, @Suppress("UNUSED_PARAMETER") view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
    val enter = keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN
    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || enter) {
        submit()
        return true
    }
    return false
}
