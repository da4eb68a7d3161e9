/*
 * Hosts the app's web page in an AdvancedWebView and connects it to native features. Messages come
 * in from the page through a 'seldaNo' DOM event. Replies go back as named events through
 * PageScripts.sendEvent. Two streams are observed in onCreate: view events from the
 * RepositoryBundle view model and push events from WorkplaceFirebaseMessagingService.events. Each
 * is routed to a companion extension handler that opens screens, requests permissions, shows the
 * videocall dialog or forwards data to the page. Videocall callbacks close the dialog and tell the
 * page, or pass errors to use cases, and file-picker results are returned to the web view's upload
 * callbacks.
 */
package com.seldano.workplace.presentation.mainactivity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.core.ActivityCallbackLambda
import app.core.BaseActivity
import app.core.BridgeMessage
import app.core.BridgeMessageHandler
import app.core.ConfigStore
import app.core.PageScripts
import app.core.PermissionHelper
import app.core.RepositoryBundle
import app.core.UserStore
import app.core.ViewEvent
import app.core.VideocallCommunicator
import app.core.VideocallDialog
import app.core.ViewModelProviderCompat
import app.core.WebViewController
import com.seldano.workplace.R
import com.seldano.workplace.domain.model.vcerror.VideocallError
import com.seldano.workplace.fcm.WorkplaceFirebaseMessagingService
import com.seldano.workplace.presentation.login.LoginActivity
import com.seldano.workplace.views.MDLoading
import im.delight.android.webview.AdvancedWebView
import javax.inject.Inject

/**
 * Implements VideocallCommunicator, so the videocall lifecycle callbacks below are answered by
 * this activity.
 */
class MainActivity : BaseActivity(), VideocallCommunicator {
    @Inject
    lateinit var viewModelFactory: ViewModelProviderCompat.Factory

    /**
     * Built on first access, which the observers in onCreate trigger; viewModelFactory must be
     * injected by then, or the lateinit read throws.
     */
    val viewModel: RepositoryBundle by lazy {
        ViewModelProviderCompat(this, viewModelFactory).get(RepositoryBundle::class.java)
    }

    /**
     * Reuses the shared PermissionHelper.instance; if none is set yet, one is created and stored
     * there so later lookups get the same helper.
     */
    private val permissionProvider by lazy {
        PermissionHelper.instance ?: PermissionHelper().also { PermissionHelper.instance = it }
    }

    /**
     * Last dialog shown for ShowVideocallModal, null until one is shown; cancel pushes and the
     * videocall callbacks dismiss it.
     */
    var videocallDialog: DialogFragment? = null

    /**
     * Set only by sendPushToken and never cleared here, so once the page has asked for the token,
     * every later Token push event sends it again.
     */
    private var pushTokenRequested: Boolean = false

    companion object {

        /**
         * Declared as a MainActivity extension inside the companion, so it runs with the activity
         * as receiver and can call findViewById directly.
         */
        fun MainActivity.setupWebView() {
            findViewById<MDLoading?>(R.id.mdLoading)?.stopLoading()
            val webView = findViewById<AdvancedWebView?>(R.id.webView)

            // Posted to the web view, so the listener is added on its thread. Each
            // 'seldaNo' event detail reaches handleMessage as a JSON string.
            webView?.post {
                PageScripts.evaluate(webView, """
                        document.addEventListener('seldaNo', function(e) {
                            SeldaNoAndroidCommunicator.handleMessage(JSON.stringify(e.detail));
                        })
                    """)
            }
        }

        /**
         * The page receives "1" when camera and microphone were granted and "0" otherwise.
         */
        private fun MainActivity.setWebPermissions(permission: Boolean) {
            val webView = findViewById<AdvancedWebView?>(R.id.webView)
            webView?.let {
                PageScripts.sendEvent(
                    it,
                    "set-permissions",
                    data = if (permission) "1" else "0"
                )
            }
        }

        private fun MainActivity.handlePushEvent(event: BridgeMessage) {
            // A Token event re-sends the stored token only if the page asked for it earlier;
            // otherwise it is ignored.
            if (event is BridgeMessage.Token) {
                if (pushTokenRequested) {
                    sendPushToken()
                }
            } else if (event is BridgeMessage.Push) {
                event.pushContent?.let { data ->
                    if (data.contains("video_consultation:cancelled")) {
                        videocallDialog?.dismiss()
                    }
                    findViewById<AdvancedWebView?>(R.id.webView)?.let {
                        PageScripts.sendEvent(
                            it,
                            "manage-push",
                            data = data
                        )
                    }
                }
            }
        }

        private fun MainActivity.handleViewEvent(event: ViewEvent) {
            if (event is ViewEvent.ShowLoading) {
                findViewById<MDLoading?>(R.id.mdLoading)?.startLoading()
            } else if (event is ViewEvent.NavigateToLogin) {
                // Logout is started with a no-op callback, and the login screen opens without
                // waiting for it to finish.
                viewModel.logoutUseCase.execute(viewModel.scope, parameters = Unit) {}
                Intent(this, LoginActivity::class.java).apply {
                    // NEW_TASK with CLEAR_TASK drops this activity from the task, so Back from
                    // login cannot return to it.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(this)
                }
            } else if (event is ViewEvent.DisplayPdf) {
                // Only a missing viewer app is caught; it is reported with a long toast instead of
                // crashing.
                try {
                    val uri = Uri.parse(event.fileUrl)
                    Intent(Intent.ACTION_VIEW, uri).apply {
                        startActivity(this)
                    }
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this,
                        getString(R.string.no_app_open_pdf),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else if (event is ViewEvent.SendPushToken) {
                sendPushToken()
            } else if (event is ViewEvent.RequestCameraPermissions) {
                // Camera and microphone are requested together, and either outcome is reported to
                // the page through setWebPermissions.
                permissionProvider.requestPermissions(
                    activity = this,
                    requestedPermissions = arrayListOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                    ),
                    rationale = getString(R.string.rationale_ask_again),
                    view = findViewById(android.R.id.content),
                    onPermissionsGranted = {
                        setWebPermissions(true)
                    },
                    onPermissionsDenied = {
                        setWebPermissions(false)
                    }
                )
            } else if (event is ViewEvent.ShowVideocallModal) {
                val ft = supportFragmentManager.beginTransaction()
                val prev =
                    supportFragmentManager.findFragmentByTag("VideocallModal")
                // Removing any dialog already tagged "VideocallModal" in the same transaction
                // keeps only one on screen.
                if (prev != null) {
                    ft.remove(prev)
                }
                // With the transaction on the back stack, Back pops the dialog.
                ft.addToBackStack(null)

                videocallDialog = VideocallDialog()
                videocallDialog?.show(ft, "VideocallModal")
            } else if (event is ViewEvent.CopyToClipboard) {
                val clipboard =
                    ContextCompat.getSystemService(this, ClipboardManager::class.java)
                val clip: ClipData = ClipData.newPlainText("Copied text", event.textToCopy)
                // The clipboard service lookup can return null, in which case nothing is copied.
                clipboard?.setPrimaryClip(clip)
            }
        }
    }

    /**
     * Marks that the page wants the token, then sends the value saved under "token" in the private
     * "SeldaNo" preferences. If nothing is saved, the page gets the string "null".
     */
    private fun sendPushToken() {
        pushTokenRequested = true

        val sharedPref: SharedPreferences =
            getSharedPreferences("SeldaNo", Context.MODE_PRIVATE)
        val token = sharedPref.getString("token", null)

        findViewById<AdvancedWebView?>(R.id.webView)?.let {
            PageScripts.sendEvent(
                it,
                "set-push-token",
                data = token ?: "null"
            )
        }
    }

    /**
     * Cancel, finish and hangup each close the dialog and send their own event name to the page.
     */
    override fun onVideocallCancel() {
        videocallDialog?.dismiss()
        findViewById<AdvancedWebView?>(R.id.webView)?.let {
            PageScripts.sendEvent(it, "cancel-videocall")
        }
    }

    override fun onVideocallFinish() {
        videocallDialog?.dismiss()
        findViewById<AdvancedWebView?>(R.id.webView)?.let {
            PageScripts.sendEvent(it, "finish-videocall")
        }
    }

    /**
     * The call id and error are wrapped for the config error use case; the empty lambda ignores
     * its result.
     */
    override fun onConfigVideocallError(remoteCallId: Int, error: VideocallError) {
        viewModel.videocallErrorUseCase.execute(
            viewModel.scope,
            parameters = ConfigStore.Error(remoteCallId, error)
        ) {}
    }

    override fun onVideocallHangup() {
        videocallDialog?.dismiss()
        findViewById<AdvancedWebView?>(R.id.webView)?.let {
            PageScripts.sendEvent(it, "hangup-videocall")
        }
    }

    /**
     * Same as onConfigVideocallError, but wrapped for the user error use case.
     */
    override fun onUserVideocallError(remoteCallId: Int, error: VideocallError) {
        viewModel.userErrorUseCase.execute(
            viewModel.scope,
            parameters = UserStore.Error(remoteCallId, error)
        ) {}
    }

    /**
     * Only results for mRequestCodeFilePicker are handled, and only while the web view exists.
     * mFileUploadCallbackFirst takes one Uri and mFileUploadCallbackSecond takes an array. Each is
     * cleared right after it is called, so it is answered only once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        findViewById<AdvancedWebView?>(R.id.webView)?.run {
            if (requestCode == mRequestCodeFilePicker) {
                if (resultCode == RESULT_OK) {
                    // A successful result with no intent answers neither callback, so it stays
                    // set.
                    if (intent != null) {
                        val uriCallback = mFileUploadCallbackFirst
                        if (uriCallback != null) {
                            uriCallback.onReceiveValue(intent.data)
                            mFileUploadCallbackFirst = null
                        } else if (mFileUploadCallbackSecond != null) {
                            var uris: Array<Uri?>? = null
                            try {
                                // A single pick arrives as dataString. Several picks arrive as
                                // clipData, so three items give an array of three Uris, with a
                                // null wherever an item has no Uri.
                                if (intent.dataString != null) {
                                    uris = arrayOf(Uri.parse(intent.dataString))
                                } else if (intent.clipData != null) {
                                    val itemCount = intent.clipData!!.itemCount
                                    uris = arrayOfNulls(itemCount)
                                    for (i in 0 until itemCount) {
                                        uris[i] = intent.clipData!!.getItemAt(i).uri
                                    }
                                }
                            } catch (e: Exception) {
                                // whatever could be read before the failure is still passed on
                            }
                            // uris is still null when the intent holds neither dataString nor
                            // clipData, and the page then gets null.
                            mFileUploadCallbackSecond.onReceiveValue(uris)
                            mFileUploadCallbackSecond = null
                        }
                    }
                } else {
                    // On cancel or any other non-OK result, whichever callback is waiting gets
                    // null, so the page's file chooser is not left pending.
                    val uriCallback = mFileUploadCallbackFirst
                    if (uriCallback != null) {
                        uriCallback.onReceiveValue(null)
                        mFileUploadCallbackFirst = null
                    } else {
                        val urisCallback = mFileUploadCallbackSecond
                        if (urisCallback != null) {
                            urisCallback.onReceiveValue(null)
                            mFileUploadCallbackSecond = null
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Observe
        WorkplaceFirebaseMessagingService.events.observe(this) {
            handlePushEvent(it)
        }

        viewModel.viewEvents.observe(this) {
            handleViewEvent(it)
        }

        // Bind views
        val jwt = intent.extras?.getString("jwt")
        val webView = findViewById<AdvancedWebView?>(R.id.webView)
        val activityContentView = findViewById<ViewGroup>(android.R.id.content)

        WebViewController(
            webView = webView,
            context = this,
            token = jwt,
            container = activityContentView,
            onMessage = BridgeMessageHandler(this),
            onPageLoaded = ActivityCallbackLambda(this)
        )

        // Force loading screen
        viewModel.viewEvents.post(ViewEvent.ShowLoading)
    }

    override fun onResume() {
        super.onResume()

        // The messaging service flag is true while the activity is resumed and is cleared again in
        // onStop.
        WorkplaceFirebaseMessagingService.eventsEnabled = true
    }

    override fun onStop() {
        super.onStop()

        WorkplaceFirebaseMessagingService.eventsEnabled = false
    }
}
