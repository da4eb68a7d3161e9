package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey

/**
 * A context element under [Key]. Lookups go through the polymorphic helpers, so a subclass key
 * such as CloseableDispatcher's finds this element only when it is of that subclass.
 */
@OptIn(ExperimentalStdlibApi::class)
abstract class Dispatcher : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<Dispatcher>

    abstract fun limitedParallelism(parallelism: Int): Dispatcher

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = getPolymorphicElement(key)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = minusPolymorphicKey(key)
}

fun checkParallelism(parallelism: Int) {
    require(parallelism >= 1) { "Parallelism must be at least 1, was $parallelism" }
}
