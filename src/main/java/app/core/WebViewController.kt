/*
 * Configures an embedded web view, loads the workplace page, and connects it to the app. Messages
 * the page posts through the JavaScript bridge reach onMessage. onPageLoaded fires after the first
 * finished load. Download requests are gated on the storage permission through a shared
 * PermissionHelper, and media or device permission requests from the page are granted only for the
 * base URL's origin. All work in init runs once, at construction.
 */
package app.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.seldano.workplace.R
import im.delight.android.webview.AdvancedWebView
import java.util.Locale

class WebViewController(
    val webView: AdvancedWebView?,
    val context: Context,
    val token: String?,
    val container: ViewGroup?,
    onMessage: (String) -> Unit,
    onPageLoaded: () -> Unit
) : AdvancedWebView.Listener {

    /**
     * Ensures onPageLoaded runs once, on the first onPageFinished; later navigations do not call
     * it again.
     */
    var isPageLoaded: Boolean = false
    /**
     * Read both when building the initial URL in init and on every permission request. A value
     * assigned after construction therefore changes only the origin check.
     */
    var baseUrl = "https://workplace.example"

    /**
     * Reuses the process-wide PermissionHelper instance, or creates one and stores it there on
     * first access.
     */
    val permissionManager by lazy {
        PermissionHelper.instance ?: PermissionHelper().also { PermissionHelper.instance = it }
    }

    var messageHandler: EmptyMarker

    init {
        // Each step on webView is skipped when it is null, so a null view leaves the controller
        // inert.
        webView?.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            loadWithOverviewMode = true
            allowFileAccess = true
            allowContentAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            allowUniversalAccessFromFileURLs = true
            pluginState = WebSettings.PluginState.ON
        }

        // Remote debugging of web contents is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        messageHandler = JavascriptBridge(onMessage)
        // The page calls handleMessage under this global name. Only methods marked with
        // @JavascriptInterface are reachable from the page.
        webView?.addJavascriptInterface(
            messageHandler,
            "SeldaNoAndroidCommunicator"
        )
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                if (!isPageLoaded) {
                    isPageLoaded = true
                    onPageLoaded()
                }
            }
        }
        webView?.webChromeClient = PermissionChromeClient()

        // The context must be an Activity, or this cast throws ClassCastException.
        webView?.setListener(context as Activity, this)
        // With a token, the URL also carries it as MD_JWT and the device language; for example, a
        // German locale adds language_code=de. Without a token, only the embedding and version
        // parameters are sent.
        token?.let {
            webView?.loadUrl(
                "$baseUrl?EMBEDDED&MD_JWT=$it&language_code=${Locale.getDefault().language}&VERSION=1.3.0&COMPONENT=workplace-in-app-android"
            )
        } ?: run {
            webView?.loadUrl("$baseUrl?EMBEDDED&VERSION=1.3.0&COMPONENT=workplace-in-app-android")
        }
        webView?.requestFocus()
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {

    }

    override fun onPageFinished(url: String?) {

    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {

    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, the file downloads at once. Otherwise the
     * helper asks for the permission with a rationale shown in container and downloads only if the
     * permission is granted. A denial does nothing.
     */
    override fun onDownloadRequested(
        url: String?,
        suggestedFilename: String?,
        mimeType: String?,
        contentLength: Long,
        contentDisposition: String?,
        userAgent: String?
    ) {
        val permissions = listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val isGranted = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (isGranted) {
            downloadFile(url, suggestedFilename)
        } else {
            permissionManager.requestPermissions(
                context,
                requestedPermissions = arrayListOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                rationale = context.getString(R.string.download_ask_again),
                view = container,
                onPermissionsGranted = { downloadFile(url, suggestedFilename) },
                onPermissionsDenied = { },
            )
        }
    }

    override fun onExternalPageRequest(url: String?) {

    }

    /**
     * The success toast appears only when handleDownload returns true.
     */
    fun downloadFile(url: String?, filename: String?) {
        if(AdvancedWebView.handleDownload(context, url, filename)){
            Toast.makeText(context, context.getString(R.string.file_downloaded_successfully), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * WebView calls handleMessage on one of its own background threads, so onMessage runs off the
     * main thread.
     */
    class JavascriptBridge(private val onMessage: (String) -> Unit) : EmptyMarker {

        @JavascriptInterface
        fun handleMessage(message: String) {
            onMessage.invoke(message)
        }
    }

    // Grants the resources that pages from the base URL's origin ask for.
    inner class PermissionChromeClient : WebChromeClient() {
        override fun onPermissionRequest(request: PermissionRequest) {
            if (isBaseOrigin(request.origin)) {
                request.grant(request.resources)
            } else {
                request.deny()
            }
        }

        /**
         * A null origin is denied. Scheme and host are compared ignoring case, and ports must be
         * equal. For example, baseUrl has no explicit port, so base.port is -1: an origin written
         * with :443 is denied, while one without a port matches.
         */
        private fun isBaseOrigin(origin: Uri?): Boolean {
            if (origin == null) return false
            val base = Uri.parse(baseUrl)
            return origin.scheme.equals(base.scheme, ignoreCase = true) &&
                origin.host.equals(base.host, ignoreCase = true) &&
                origin.port == base.port
        }
    }
}
