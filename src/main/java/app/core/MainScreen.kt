package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.opentok.android.OpentokError
import com.seldano.workplace.domain.model.vcerror.VideocallError
import com.seldano.workplace.domain.model.vcerror.VideocallErrorData
import com.seldano.workplace.presentation.videocall.VideocallInfo

/**
 * The main screen's view model: its event stream, the call the page asked for, and the use cases
 * for logout and video-call error reports.
 */
class RepositoryBundle(
    val logoutUseCase: SessionStore,
    val userErrorUseCase: UserStore,
    val videocallErrorUseCase: ConfigStore,
    @Suppress("UNUSED_PARAMETER") networkMonitor: NetworkMonitor
) : BaseViewModel() {
    val viewEvents = EventQueue<ViewEvent>()
    var videocallInfo: VideocallInfo? = null
}

/**
 * What the video-call dialog tells its host.
 */
interface VideocallCommunicator {
    fun onVideocallFinish()
    fun onVideocallCancel()
    fun onVideocallHangup()
    fun onConfigVideocallError(remoteCallId: Int, error: VideocallError)
    fun onUserVideocallError(remoteCallId: Int, error: VideocallError)
}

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
        if (requestedPermissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onPermissionsGranted()
            return
        }
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = (activity as ComponentActivity).activityResultRegistry
            .register(REQUEST_KEY, ActivityResultContracts.RequestMultiplePermissions()) { results ->
                launcher.unregister()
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

/**
 * Runs scripts in the page of a web view.
 */
object PageScripts {

    /**
     * Sends the page a 'seldaNo' event of the given type and data. The data is escaped for the
     * single-quoted string it is put in, so the page gets it unchanged.
     */
    fun sendEvent(webView: WebView, type: String, data: String = "null") {
        evaluate(webView, WebEvent(type, data = data.toJsStringContent()).toString())
    }

    private fun String.toJsStringContent() = replace("\\", "\\\\").replace("'", "\\'")
        .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")

    fun evaluate(webView: WebView, script: String) {
        webView.evaluateJavascript(script, null)
    }
}

fun String.logD(tag: String) {
    Log.d(tag, this)
}

fun String.logE(tag: String) {
    Log.e(tag, this)
}

/**
 * The report of a video-service error: its domain as scope, message, code name and number.
 */
fun OpentokError.toVideocallError() =
    VideocallError(VideocallErrorData(errorDomain.name, message, errorCode.name, errorCode.errorCode))
