package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import com.seldano.workplace.R
import com.seldano.workplace.presentation.forgotpassword.ForgotPasswordActivity
import com.seldano.workplace.presentation.login.LoginActivity
import com.seldano.workplace.presentation.mainactivity.MainActivity
import com.seldano.workplace.presentation.noconnection.NoConnectionActivity
import com.seldano.workplace.presentation.resetpassword.ResetPasswordActivity
import com.seldano.workplace.presentation.splash.SplashActivity
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.internal.DoubleCheck
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Provider

interface AppComponent {
    fun activityInjector(): DispatchingAndroidInjector<Any>
}

/**
 * Holds the application and the one network monitor that every screen observes.
 */
class ApplicationModule(val application: Application) {
    val networkMonitor by lazy { NetworkMonitor(application) }
}

/**
 * Builds the network client, whose base URL is the api_base_url setting, and the stores on it.
 */
class ActivityBindingModule(private val application: Application) {

    fun provideRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(application.getString(R.string.api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun provideSettingsStore(apiProvider: ApiProvider) =
        SettingsStore(application.getSharedPreferences(SettingsStore.PREFERENCES, Context.MODE_PRIVATE), apiProvider)

    fun provideVideocallErrorReporter(retrofitProvider: RetrofitProvider): VideocallErrorReporter =
        VideocallErrorReporterImpl(
            retrofitProvider,
            SessionStore(provideSettingsStore(retrofitProvider.retrofit.create(ApiProvider::class.java)))
        )
}

class ComponentModule

object SingletonProvider {
    @JvmStatic
    fun <T : Any> wrap(provider: Provider<T>): Provider<T> = DoubleCheck.provider(provider)
}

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

class MapFactory<K, V>(private val map: Map<K, V>, @Suppress("UNUSED_PARAMETER") parent: Provider<Map<K, V>>?) : Provider<Map<K, V>> {
    override fun get() = map
}

@JvmSuppressWildcards
class ViewModelFactoryProvider(private val creators: Provider<Map<Class<out BaseViewModel>, Provider<BaseViewModel>>>) : Provider<ViewModelFactory> {
    override fun get() = ViewModelFactory(creators.get())
}

class RetrofitFactory(private val module: ActivityBindingModule) : Provider<Retrofit> {
    override fun get() = module.provideRetrofit()
}

class ApiProviderFactory(private val retrofit: Provider<Retrofit>) : Provider<ApiProvider> {
    override fun get(): ApiProvider = retrofit.get().create(ApiProvider::class.java)
}

class SettingsStoreFactory(
    private val module: ActivityBindingModule,
    private val apiProvider: Provider<ApiProvider>,
    @Suppress("UNUSED_PARAMETER") scheduler: Provider<CoroutineDispatcher>
) : Provider<SettingsStore> {
    override fun get() = module.provideSettingsStore(apiProvider.get())
}

class SessionStoreFactory(private val settingsStore: Provider<SettingsStore>) : Provider<SessionStore> {
    override fun get() = SessionStore(settingsStore.get())
}

class RetrofitProviderFactory(private val retrofit: Provider<Retrofit>) : Provider<RetrofitProvider> {
    override fun get() = RetrofitProvider(retrofit.get())
}

class VideocallErrorReporterFactory(
    private val module: ActivityBindingModule,
    private val retrofitProvider: Provider<RetrofitProvider>,
    @Suppress("UNUSED_PARAMETER") scheduler: Provider<CoroutineDispatcher>
) : Provider<VideocallErrorReporter> {
    override fun get() = module.provideVideocallErrorReporter(retrofitProvider.get())
}

class UserStoreFactory(private val reporter: Provider<VideocallErrorReporter>) : Provider<UserStore> {
    override fun get() = UserStore(reporter.get())
}

class ConfigStoreFactory(private val reporter: Provider<VideocallErrorReporter>) : Provider<ConfigStore> {
    override fun get() = ConfigStore(reporter.get())
}

class NetworkMonitorFactory(private val module: ApplicationModule) : Provider<NetworkMonitor> {
    override fun get() = module.networkMonitor
}

class LoginRepositoryFactory(private val settingsStore: Provider<SettingsStore>) : Provider<LoginRepository> {
    override fun get() = LoginRepository(settingsStore.get())
}

class AuthStoreFactory(private val settingsStore: Provider<SettingsStore>) : Provider<AuthStore> {
    override fun get() = AuthStore(settingsStore.get())
}

class LoginPresenterFactory(
    private val loginRepository: Provider<LoginRepository>,
    private val authStore: Provider<AuthStore>,
    private val networkMonitor: Provider<NetworkMonitor>
) : Provider<LoginPresenter> {
    override fun get() = LoginPresenter(loginRepository.get(), authStore.get(), networkMonitor.get())
}

class NavigatorFactory(private val settingsStore: Provider<SettingsStore>) : Provider<Navigator> {
    override fun get() = Navigator(settingsStore.get())
}

class MediaCacheManagerFactory(
    private val settingsManager: Provider<SettingsManager>,
    private val navigator: Provider<Navigator>,
    private val networkMonitor: Provider<NetworkMonitor>
) : Provider<MediaCacheManager> {
    override fun get() = MediaCacheManager(navigator.get(), settingsManager.get(), networkMonitor.get())
}

class ForgotPasswordCommandFactory(private val settingsStore: Provider<SettingsStore>) : Provider<ForgotPasswordCommand> {
    override fun get() = ForgotPasswordCommand(settingsStore.get())
}

class ForgotPasswordViewModelFactory(
    private val command: Provider<ForgotPasswordCommand>,
    private val networkMonitor: Provider<NetworkMonitor>
) : Provider<ForgotPasswordViewModel> {
    override fun get() = ForgotPasswordViewModel(command.get(), networkMonitor.get())
}

class ResetPasswordFactory(private val settingsStore: Provider<SettingsStore>) : Provider<ResetPasswordUseCase> {
    override fun get() = ResetPasswordUseCase(settingsStore.get())
}

class SplashViewModelFactory(
    private val resetPasswordUseCase: Provider<ResetPasswordUseCase>,
    private val networkMonitor: Provider<NetworkMonitor>
) : Provider<ResetPasswordViewModel> {
    override fun get() = ResetPasswordViewModel(resetPasswordUseCase.get(), networkMonitor.get())
}

/**
 * Hands each created activity to [inject], which gives it what it needs from the service module.
 */
open class ActivityInjector<A : Activity>(private val inject: (A) -> Unit) : Provider<Any> {
    override fun get(): Any = AndroidInjector.Factory<A> { AndroidInjector<A> { activity -> inject(activity) } }
}

class MainActivityInjector(serviceModule: ServiceModule) :
    ActivityInjector<MainActivity>({ it.viewModelFactory = serviceModule.viewModelFactory.get() })

class LoginActivityInjector(serviceModule: ServiceModule) :
    ActivityInjector<LoginActivity>({ it.viewModelFactory = serviceModule.viewModelFactory.get() })

class NoConnectionActivityInjector(@Suppress("UNUSED_PARAMETER") serviceModule: ServiceModule) :
    ActivityInjector<NoConnectionActivity>({})

class SplashActivityInjector(serviceModule: ServiceModule) :
    ActivityInjector<SplashActivity>({ it.viewModelFactory = serviceModule.viewModelFactory.get() })

class ForgotPasswordActivityInjector(serviceModule: ServiceModule) :
    ActivityInjector<ForgotPasswordActivity>({ it.viewModelFactory = serviceModule.viewModelFactory.get() })

class ResetPasswordActivityInjector(serviceModule: ServiceModule) :
    ActivityInjector<ResetPasswordActivity>({ it.viewModelFactory = serviceModule.viewModelFactory.get() })
