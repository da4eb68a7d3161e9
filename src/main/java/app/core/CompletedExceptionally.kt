package app.core

/**
 * The completion state of a coroutine that failed with [cause].
 */
class CompletedExceptionally(@JvmField val cause: Throwable)

/**
 * A completion state as a kotlin.Result: a failure for [CompletedExceptionally], else the value.
 */
@Suppress("UNCHECKED_CAST")
fun <T> completionResult(state: Any?): kotlin.Result<T> =
    if (state is CompletedExceptionally) kotlin.Result.failure(state.cause) else kotlin.Result.success(state as T)
