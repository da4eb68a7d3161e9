package app.core

import retrofit2.Retrofit
import javax.inject.Provider

class RetrofitProviderFactory(private val retrofit: Provider<Retrofit>) : Provider<RetrofitProvider> {
    override fun get() = RetrofitProvider(retrofit.get())
}
