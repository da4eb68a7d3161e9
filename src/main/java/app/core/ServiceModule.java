/*
 * Builds the app's dependency graph by hand as chained providers for networking, stores,
 * repositories, presenters and view models. The constructor links each provider to ones created on
 * earlier lines. It ends by publishing a class-keyed map of view-model providers and a cached
 * ViewModelFactory over that map. activityInjector() maps each activity class to an injector
 * provider and wraps the map in a DispatchingAndroidInjector.
 */
package app.core;

import android.app.Application;

import com.seldano.workplace.presentation.forgotpassword.ForgotPasswordActivity;
import com.seldano.workplace.presentation.login.LoginActivity;
import com.seldano.workplace.presentation.mainactivity.MainActivity;
import com.seldano.workplace.presentation.noconnection.NoConnectionActivity;
import com.seldano.workplace.presentation.resetpassword.ResetPasswordActivity;
import com.seldano.workplace.presentation.splash.SplashActivity;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DaggerCollections;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule implements AppComponent {

    /**
     * This field is passed to the six activity injectors below. Field initializers run before the
     * constructor body, so those injectors receive this component while every provider field is
     * still null.
     */
    public final ServiceModule serviceModule = this;
    public Object dependency;
    public Provider<Retrofit> retrofit;
    public Provider<ApiProvider> apiProvider;
    public Provider<SettingsStore> settingsStore;
    public Provider<SessionStore> sessionStore;
    public Provider<RetrofitProvider> retrofitProvider;
    public Provider<VideocallErrorReporter> videocallErrorReporter;
    public Provider<UserStore> userStore;
    public Provider<ConfigStore> configStore;
    public Provider<NetworkMonitor> networkMonitor;
    public Provider<RepositoryBundle> repositoryBundle;
    public Provider<LoginRepository> loginRepository;
    public Provider<AuthStore> authStoreProvider;
    public Provider<LoginPresenter> loginPresenterProvider;
    public Provider<SettingsManager> settingsManagerProvider;
    public Provider<Navigator> navigatorProvider;
    public Provider<SplashViewModel> splashViewModelProvider;
    public Provider<ForgotPasswordCommand> forgotPasswordCommandProvider;
    public Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider;
    public Provider<ResetPasswordUseCase> resetPasswordUseCaseProvider;
    public Provider<ResetPasswordViewModel> resetPasswordViewModelProvider;
    /**
     * All six injector providers are created once per component and reused by every
     * activityInjector() call.
     */
    public Provider<Object> mainActivityInjector = new MainActivityInjector(serviceModule);
    public Provider<Object> loginActivityInjector = new LoginActivityInjector(serviceModule);
    public Provider<Object> noConnectionActivityInjector = new NoConnectionActivityInjector(serviceModule);
    public Provider<Object> splashActivityInjector = new SplashActivityInjector(serviceModule);
    public Provider<Object> forgotPasswordActivityInjector = new ForgotPasswordActivityInjector(serviceModule);
    public Provider<Object> resetPasswordActivityInjector = new ResetPasswordActivityInjector(serviceModule);
    /**
     * The map is keyed by class and resolved to a provider; the constructor fills it with five
     * entries.
     */
    public Provider<Map<Class<? extends BaseViewModel>, Provider<BaseViewModel>>> viewModelProviders;
    public Provider<ViewModelFactory> viewModelFactory;

    public ServiceModule(ApplicationModule applicationModule, ActivityBindingModule activityBindingModule, Application application, ComponentModule componentModule) {

        // Order matters here: each factory takes providers assigned on earlier lines, and a field
        // that is still unassigned would be passed as null. Retrofit, the settings store and the
        // error reporter are wrapped in DoubleCheck; the factories on the other lines are
        // not wrapped.
        this.retrofit = DoubleCheck.provider(new RetrofitFactory(activityBindingModule));
        // ApiProviderFactory and RetrofitProviderFactory both take the same DoubleCheck-wrapped
        // retrofit. DoubleCheck caches its first result, so both read one shared Retrofit
        // instance.
        this.apiProvider = new ApiProviderFactory(this.retrofit);
        // The settings store is cached, so the session store, login repository, auth store,
        // settings manager, navigator and both password flows all share one instance.
        this.settingsStore = DoubleCheck.provider(new SettingsStoreFactory(activityBindingModule, this.apiProvider, SchedulerProvider.InstanceHolder.INSTANCE));
        this.sessionStore = new SessionStoreFactory(this.settingsStore);
        retrofitProvider = new RetrofitProviderFactory(retrofit);
        // UserStore and ConfigStore both depend on this single cached reporter.
        videocallErrorReporter = DoubleCheck.provider(new VideocallErrorReporterFactory(activityBindingModule, retrofitProvider, SchedulerProvider.InstanceHolder.INSTANCE));
        userStore = new UserStoreFactory(videocallErrorReporter);
        configStore = new ConfigStoreFactory(videocallErrorReporter);
        // networkMonitor is shared by the repository bundle, login presenter and the splash,
        // forgot-password and reset-password view models.
        networkMonitor = new NetworkMonitorFactory(applicationModule);
        // The repository bundle combines the session, user and config stores with the network
        // monitor, so it must come after all four.
        this.repositoryBundle = new RepositoryBundleProvider(sessionStore, userStore, configStore, networkMonitor);
        this.loginRepository = new LoginRepositoryFactory(this.settingsStore);
        this.authStoreProvider = new AuthStoreFactory(this.settingsStore);
        this.loginPresenterProvider = new LoginPresenterFactory(this.loginRepository, this.authStoreProvider, this.networkMonitor);
        this.settingsManagerProvider = new SettingsManagerProvider(this.settingsStore);
        this.navigatorProvider = new NavigatorFactory(this.settingsStore);
        this.splashViewModelProvider = new SplashViewModelFactory(this.settingsManagerProvider, this.navigatorProvider, this.networkMonitor);
        this.forgotPasswordCommandProvider = new ForgotPasswordCommandFactory(this.settingsStore);
        this.forgotPasswordViewModelProvider = new ForgotPasswordViewModelFactory(this.forgotPasswordCommandProvider, this.networkMonitor);
        this.resetPasswordUseCaseProvider = new ResetPasswordUseCaseFactory(this.settingsStore);
        this.resetPasswordViewModelProvider = new ResetPasswordViewModelFactory(this.resetPasswordUseCaseProvider, this.networkMonitor);

        // The expected size of 5 matches the five entries put below.
        LinkedHashMap map = DaggerCollections.newLinkedHashMapWithExpectedSize(5);
        // The key checks guard class literals and cannot fail. The provider checks catch a field
        // that is still unassigned, for example if a line above were moved below this point.
        Preconditions.checkNotNull(RepositoryBundle.class, "key");
        Preconditions.checkNotNull(repositoryBundle, "provider");
        // Besides the three view models, RepositoryBundle and LoginPresenter are also keys in this
        // map.
        map.put(RepositoryBundle.class, repositoryBundle);
        Preconditions.checkNotNull(LoginPresenter.class, "key");
        Preconditions.checkNotNull(loginPresenterProvider, "provider");
        map.put(LoginPresenter.class, loginPresenterProvider);
        Preconditions.checkNotNull(SplashViewModel.class, "key");
        Preconditions.checkNotNull(splashViewModelProvider, "provider");
        map.put(SplashViewModel.class, splashViewModelProvider);
        Preconditions.checkNotNull(ForgotPasswordViewModel.class, "key");
        Preconditions.checkNotNull(forgotPasswordViewModelProvider, "provider");
        map.put(ForgotPasswordViewModel.class, forgotPasswordViewModelProvider);
        Preconditions.checkNotNull(ResetPasswordViewModel.class, "key");
        Preconditions.checkNotNull(resetPasswordViewModelProvider, "provider");
        map.put(ResetPasswordViewModel.class, resetPasswordViewModelProvider);
        this.viewModelProviders = new MapFactory(map, null);
        // The factory is cached, so every request gets the same ViewModelFactory backed by the
        // same provider map.
        this.viewModelFactory = DoubleCheck.provider(new ViewModelFactoryProvider(this.viewModelProviders));
    }

    /**
     * Each call builds a fresh six-entry map and a new DispatchingAndroidInjector.
     */
    public final DispatchingAndroidInjector<Object> activityInjector() {
        HashMap map = DaggerCollections.newLinkedHashMapWithExpectedSize(6);
        map.put(MainActivity.class, mainActivityInjector);
        map.put(LoginActivity.class, loginActivityInjector);
        map.put(NoConnectionActivity.class, noConnectionActivityInjector);
        map.put(SplashActivity.class, splashActivityInjector);
        map.put(ForgotPasswordActivity.class, forgotPasswordActivityInjector);
        map.put(ResetPasswordActivity.class, resetPasswordActivityInjector);
        // The map always holds six entries here, so the result is always the unmodifiable view
        // rather than the empty map.
        Map injectorFactories = map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(map);
        // No activities are registered under string keys.
        Map injectorFactoriesWithStringKeys = Collections.emptyMap();
        return DispatchingAndroidInjector_Factory.newInstance(injectorFactories, injectorFactoriesWithStringKeys);
    }
}
