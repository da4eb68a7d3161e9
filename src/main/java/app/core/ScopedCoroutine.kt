/*
 * Links a coroutine to its caller's continuation so the final state flows back to it.
 * afterCompletion resumes the caller through its interceptor with cancellation checks, while
 * afterResume resumes it directly. The coroutine reports itself as scoped, exposes the caller as
 * its parent frame, and adds no stack trace element of its own.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

open class ScopedCoroutine<T>(
    context: CoroutineContext,
    @JvmField val continuation: Continuation<T>
) : BaseCoroutine<T>(context, true, true), CoroutineStackFrame {

    // Resumes the caller through its dispatcher
    override fun afterCompletion(state: Any?) {
        continuation.intercepted().resumeCancellableWith(
            completionResult(state)
        )
    }

    final override val callerFrame: CoroutineStackFrame?
        get() = continuation as? CoroutineStackFrame

    override fun afterResume(state: Any?) {
        continuation.resumeWith(completionResult(state))
    }

    final override val isScopedCoroutine: Boolean
        get() = true

    final override fun getStackTraceElement(): StackTraceElement? = null
}
