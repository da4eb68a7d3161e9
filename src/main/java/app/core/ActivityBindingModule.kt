/*
 * Builds the Retrofit client and the stores that sit on it; each provide call returns a new
 * instance.
 */
package app.core

import android.app.Application
import android.content.Context
import com.seldano.workplace.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the network client, whose base URL is the api_base_url setting, and the stores on it.
 */
class ActivityBindingModule(private val application: Application) {

    /**
     * Retrofit rejects a base URL that does not end in a slash, and the API's relative paths
     * resolve against it.
     */
    fun provideRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(application.getString(R.string.api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun provideSettingsStore(apiProvider: ApiProvider) =
        SettingsStore(application.getSharedPreferences(SettingsStore.PREFERENCES, Context.MODE_PRIVATE), apiProvider)

    /**
     * Builds its own SettingsStore over the same preferences file, using an ApiProvider made from
     * the given Retrofit.
     */
    fun provideVideocallErrorReporter(retrofitProvider: RetrofitProvider): VideocallErrorReporter =
        VideocallErrorReporterImpl(
            retrofitProvider,
            SessionStore(provideSettingsStore(retrofitProvider.retrofit.create(ApiProvider::class.java)))
        )
}
