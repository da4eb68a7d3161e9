/*
 * Soft-keyboard helpers that hide the keyboard or submit from an editor action.
 */
package app.core

import android.app.Activity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

fun Activity.hideKeyboard() {
    // Hiding needs the focused view's window token, so nothing is done without focus.
    val focused = currentFocus ?: return
    getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(focused.windowToken, 0)
}

/**
 * Submits on the keyboard's done, send or go action, or on Enter.
 */
fun handleImeAction(submit: () -> Unit, @Suppress("UNUSED_PARAMETER") view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
    // Only key-down counts, so one Enter press submits once and not on both down and up.
    val enter = keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN
    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || enter) {
        submit()
        return true
    }
    return false
}
