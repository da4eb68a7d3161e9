package app.core

/**
 * extraType and data default to the text "null", which the script emits as the string 'null', not
 * as a JS null.
 */
open class WebEvent(
    open val type: String,
    open val extraType: String = "null",
    val data: String = "null"
) {

    /**
     * Builds a script that logs the type and dispatches a custom event on window.document. Type,
     * extraType and data are set as single-quoted strings, escaped so the page gets them unchanged.
     */
    override fun toString() = """var customEvent = new CustomEvent('seldaNo', {'detail': {
                type: '${type.toJsStringContent()}',
                extraType: '${extraType.toJsStringContent()}',
                data: '${data.toJsStringContent()}'
                }});
                console.log('evento enviado ${type.toJsStringContent()}');
                window.document.dispatchEvent(customEvent);
                """
}

/**
 * Escapes the text for a single-quoted JavaScript string.
 */
fun String.toJsStringContent() = replace("\\", "\\\\").replace("'", "\\'")
    .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
