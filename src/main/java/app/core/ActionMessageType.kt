/*
 * Marks a message as one of two kinds: success or error.
 */
package app.core

enum class ActionMessageType { SUCCESS, ERROR }
