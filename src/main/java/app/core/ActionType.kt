/*
 * Enumerates the supported action kinds, each carrying the string value that names it.
 */
package app.core

enum class ActionType(val value: String) {
    LOGOUT("logout-embedded"),
    PDF("pdf-action"),
    REGISTER_TOKEN("register-token"),
    REQUEST_PERMISSIONS("request-permissions"),
    SEND_VIDEOCALL("send-videocall"),
    COPY_CLIPBOARD("copy-clipboard"),
    UNKNOWN("");

    /**
     * An empty companion lets extension functions be declared on ActionType itself.
     */
    companion object
}
