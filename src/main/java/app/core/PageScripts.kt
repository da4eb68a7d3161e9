package app.core

import android.webkit.WebView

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
