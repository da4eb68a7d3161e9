package app.core

import dagger.internal.DoubleCheck
import javax.inject.Provider

object SingletonProvider {
    @JvmStatic
    fun <T : Any> wrap(provider: Provider<T>): Provider<T> = DoubleCheck.provider(provider)
}
