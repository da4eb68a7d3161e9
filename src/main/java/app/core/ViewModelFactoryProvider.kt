package app.core

import javax.inject.Provider

@JvmSuppressWildcards
class ViewModelFactoryProvider(private val creators: Provider<Map<Class<out BaseViewModel>, Provider<BaseViewModel>>>) : Provider<ViewModelFactory> {
    override fun get() = ViewModelFactory(creators.get())
}
