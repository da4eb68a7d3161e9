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
     * extraType and data are set as single-quoted strings.
     */
    override fun toString() = """var customEvent = new CustomEvent('seldaNo', {'detail': {
                type: '$type',
                extraType: '$extraType',
                data: '$data'
                }});
                console.log('evento enviado $type');
                window.document.dispatchEvent(customEvent);
                """
}
