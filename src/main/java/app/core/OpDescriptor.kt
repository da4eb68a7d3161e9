/*
 * Subclasses implement perform, which takes the affected object and returns a result.
 */
package app.core

abstract class OpDescriptor {
    abstract fun perform(affected: Any?): Any?
}
