package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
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

interface Task<T> {
    fun run()
}

/**
 * Ring buffer storage: the size of elements stays a power of two, so indexes wrap with a mask.
 */
class ArrayQueue<T> {
    @JvmField var elements = arrayOfNulls<Any>(16)
    @JvmField var head = 0
    @JvmField var tail = 0
}

/**
 * The completion state of a coroutine that failed with [cause].
 */
class CompletedExceptionally(@JvmField val cause: Throwable)

/**
 * A coroutine body's continuation: resumeWith turns the result into a completion state (a
 * [CompletedExceptionally] for a failure) and hands it to [afterResume].
 */
abstract class BaseCoroutine<T>(
    parentContext: CoroutineContext,
    initParentJob: Boolean,
    active: Boolean
) : Continuation<T> {
    override val context: CoroutineContext = parentContext

    open val isScopedCoroutine: Boolean get() = false

    open fun afterCompletion(state: Any?) {}

    open fun afterResume(state: Any?) = afterCompletion(state)

    override fun resumeWith(result: kotlin.Result<T>) {
        afterResume(result.exceptionOrNull()?.let { CompletedExceptionally(it) } ?: result.getOrNull())
    }
}

/**
 * A completion state as a kotlin.Result: a failure for [CompletedExceptionally], else the value.
 */
@Suppress("UNCHECKED_CAST")
fun <T> completionResult(state: Any?): kotlin.Result<T> =
    if (state is CompletedExceptionally) kotlin.Result.failure(state.cause) else kotlin.Result.success(state as T)

fun <T> Continuation<T>.resumeCancellableWith(result: kotlin.Result<T>) = resumeWith(result)

abstract class OpDescriptor {
    abstract fun perform(affected: Any?): Any?
}

/**
 * Wraps the next link of a removed node; [ref] is the node that followed it.
 */
class Removed(@JvmField val ref: LockFreeListNode)

abstract class AtomicDesc<T>

val Any.classSimpleName: String get() = javaClass.simpleName

val Any.hexAddress: String get() = Integer.toHexString(System.identityHashCode(this))

class ThreadElementMarker(private val symbol: String) {
    override fun toString(): String = symbol
}

typealias ScopedElement<S> = kotlinx.coroutines.ThreadContextElement<S>

/**
 * The scoped elements of [context] with the values their updates returned, filled in fold order
 * up to [index].
 */
class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
    @JvmField val values = arrayOfNulls<Any>(n)
    @Suppress("UNCHECKED_CAST")
    @JvmField val elements = arrayOfNulls<ScopedElement<Any?>>(n) as Array<ScopedElement<Any?>>
    @JvmField var index = 0
}
