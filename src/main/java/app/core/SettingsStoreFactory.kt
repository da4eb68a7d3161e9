package app.core

import kotlinx.coroutines.CoroutineDispatcher
import javax.inject.Provider

class SettingsStoreFactory(
    private val module: ActivityBindingModule,
    private val apiProvider: Provider<ApiProvider>,
    @Suppress("UNUSED_PARAMETER") scheduler: Provider<CoroutineDispatcher>
) : Provider<SettingsStore> {
    override fun get() = module.provideSettingsStore(apiProvider.get())
}
