package app.core

import retrofit2.Retrofit
import javax.inject.Provider

class RetrofitFactory(private val module: ActivityBindingModule) : Provider<Retrofit> {
    override fun get() = module.provideRetrofit()
}
