/*
 * Each get creates a new ApiProvider from the Retrofit the provider currently supplies.
 */
package app.core

import retrofit2.Retrofit
import javax.inject.Provider

class ApiProviderFactory(private val retrofit: Provider<Retrofit>) : Provider<ApiProvider> {
    override fun get(): ApiProvider = retrofit.get().create(ApiProvider::class.java)
}
