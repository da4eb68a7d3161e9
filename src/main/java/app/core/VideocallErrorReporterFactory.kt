package app.core

import kotlinx.coroutines.CoroutineDispatcher
import javax.inject.Provider

class VideocallErrorReporterFactory(
    private val module: ActivityBindingModule,
    private val retrofitProvider: Provider<RetrofitProvider>,
    @Suppress("UNUSED_PARAMETER") scheduler: Provider<CoroutineDispatcher>
) : Provider<VideocallErrorReporter> {
    override fun get() = module.provideVideocallErrorReporter(retrofitProvider.get())
}
