/*
 * Shows a one-button alert dialog on top of the calling activity.
 */
package app.core

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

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
    // The cancel listener runs on back or on a touch outside the dialog; pressing the button
    // dismisses without cancelling, so dismissAction does not run then.
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(literalAccept) { _, _ -> acceptAction() }
        .setOnCancelListener { dismissAction() }
        .show()
}
