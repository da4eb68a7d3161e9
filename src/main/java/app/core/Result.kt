package app.core

/**
 * The outcome of a use case or a store call: a success value or a failure.
 */
sealed class Result<out S, out E> {
    data class Success<out S>(val value: S) : Result<S, Nothing>()
    data class Failure<out E>(val error: E) : Result<Nothing, E>()

    /**
     * Runs the next step on a success; a failure is passed on unchanged.
     */
    inline fun <S2> flatMap(next: (S) -> Result<S2, @UnsafeVariance E>): Result<S2, E> = when (this) {
        is Success -> next(value)
        is Failure -> this
    }
}
