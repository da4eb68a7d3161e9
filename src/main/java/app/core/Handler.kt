/*
 * A marker interface with no members; it is not android.os.Handler.
 */
package app.core

interface Handler
