/*
 * An open class with no members, so other classes can extend it.
 */
package app.core

open class ItemNode
