/*
 * A shared callback that does nothing when invoked.
 */
package app.core

object NoOpCallback : () -> Unit {
    override fun invoke() { }
}
