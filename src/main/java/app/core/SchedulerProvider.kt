package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import javax.inject.Provider

/**
 * The dispatcher for blocking work. The stores call the server synchronously from the use
 * cases, which already run on it, so the factories that receive it need not pass it on.
 */
class SchedulerProvider : Provider<CoroutineDispatcher> {
    override fun get(): CoroutineDispatcher = Dispatchers.IO

    object InstanceHolder {
        @JvmField
        val INSTANCE = SchedulerProvider()
    }
}
