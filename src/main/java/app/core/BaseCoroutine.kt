package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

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

fun <T> Continuation<T>.resumeCancellableWith(result: kotlin.Result<T>) = resumeWith(result)
