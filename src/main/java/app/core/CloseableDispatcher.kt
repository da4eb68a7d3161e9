/*
 * A Dispatcher that is also Closeable. Looking up its Key in a context returns it, or null for
 * other dispatchers.
 */
package app.core

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey

abstract class CloseableDispatcher : Dispatcher(), Closeable {
    @ExperimentalStdlibApi
    companion object Key : AbstractCoroutineContextKey<Dispatcher, CloseableDispatcher>(
        Dispatcher,
        { it as? CloseableDispatcher }
    )
}
