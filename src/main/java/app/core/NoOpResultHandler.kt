/*
 * Accepts any Result and discards it, for callers that need a handler.
 */
package app.core

object NoOpResultHandler : Function1<Result<*, *>, Unit> {

    override fun invoke(
        result: Result<*, *>
    ) {
        /* No op */
    }

}
