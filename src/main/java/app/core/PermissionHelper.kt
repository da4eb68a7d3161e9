/*
 * Runs one permission request through the activity result registry and reports the outcome to one
 * of the two callbacks.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

/**
 * Asks for runtime permissions. Permissions already held count as granted at once; after a
 * refusal the rationale is shown over [view].
 */
class PermissionHelper {

    fun requestPermissions(
        activity: Context,
        requestedPermissions: ArrayList<String>,
        rationale: String,
        view: View?,
        onPermissionsGranted: () -> Unit,
        onPermissionsDenied: () -> Unit
    ) {
        // all is true for an empty list, so a request for no permissions counts as granted.
        if (requestedPermissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onPermissionsGranted()
            return
        }
        // lateinit lets the callback refer to the launcher it is registered by.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // The context must be a ComponentActivity, or the cast throws. A registration made
        // directly on the registry works at any point in the lifecycle but must unregister itself,
        // as the callback does.
        launcher = (activity as ComponentActivity).activityResultRegistry
            .register(REQUEST_KEY, ActivityResultContracts.RequestMultiplePermissions()) { results ->
                launcher.unregister()
                // The result map is empty when the request is cancelled, which counts as a
                // refusal.
                if (results.isNotEmpty() && results.values.all { it }) {
                    onPermissionsGranted()
                } else {
                    view?.let { Snackbar.make(it, rationale, Snackbar.LENGTH_LONG).show() }
                    onPermissionsDenied()
                }
            }
        launcher.launch(requestedPermissions.toTypedArray())
    }

    companion object {
        private const val REQUEST_KEY = "app.core.PermissionHelper"

        var instance: PermissionHelper? = null
    }
}
