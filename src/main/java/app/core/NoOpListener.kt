/*
 * A shared listener that does nothing when invoked.
 */
package app.core

object NoOpListener : () -> Unit {
    override fun invoke() { }
}
