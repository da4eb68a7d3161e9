/*
 * Defines the two message kinds: a push payload or a token.
 */
package app.core

sealed class BridgeMessage {
    data class Push(
        val pushContent: String?,
    ) : BridgeMessage()

    data class Token(
        val token: String,
    ) : BridgeMessage()
}
