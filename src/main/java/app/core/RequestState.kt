package app.core

/**
 * Success and Error carry a nullable message, while Idle and Loading carry none.
 */
sealed class Result2 {
    data class Success(val message: String?) : Result2()
    data class Error(val message: String?) : Result2()
    object Idle : Result2()
    object Loading : Result2()
}
