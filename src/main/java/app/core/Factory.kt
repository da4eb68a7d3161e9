/*
 * Declares create, whose result is typed only as Any, so callers cast it.
 */
package app.core

interface Factory {
    fun create(): Any
}
