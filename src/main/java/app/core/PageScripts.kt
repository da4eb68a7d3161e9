package app.core

import android.webkit.WebView

/**
 * Runs scripts in the page of a web view.
 */
object PageScripts {

    /**
     * Sends the page a 'seldaNo' event of the given type and data.
     */
    fun sendEvent(webView: WebView, type: String, data: String = "null") {
        evaluate(webView, WebEvent(type, data = data).toString())
    }

    fun evaluate(webView: WebView, script: String) {
        webView.evaluateJavascript(script, null)
    }
}
