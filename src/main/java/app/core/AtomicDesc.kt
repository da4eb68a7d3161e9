/*
 * An empty generic abstract class with no members of its own.
 */
package app.core

abstract class AtomicDesc<T>
