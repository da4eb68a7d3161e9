package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseUseCase<out SuccessValue,in Parameters> {

    // Runs the use case off the caller's dispatcher and hands the result back in the scope's context.
    fun execute(scope: CoroutineScope, parameters: Parameters, function: (Result<SuccessValue, *>) -> Unit): Job {
        // The returned Job lets the caller cancel before the callback runs.
        return scope.launch {
            val result = withContext(Dispatchers.IO){
                run(parameters)
            }
            function(result)
        }
    }
    /**
     * Called on an IO thread and not a suspend function, so blocking work belongs here.
     */
    abstract fun run(parameters: Parameters): Result<SuccessValue, *>

}
