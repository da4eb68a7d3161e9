package app.core;

/**
 * Assembles a new RepositoryBundle from four providers on every get call.
 */
public final class RepositoryBundleProvider implements kc0 {
    public final kc0<SessionStore> sessionStoreProvider;
    public final kc0<UserStore> userStoreProvider;
    public final kc0<ConfigStore> configStoreProvider;
    public final kc0<NetworkMonitor> networkMonitorProvider;

    public RepositoryBundleProvider(kc0<SessionStore> sessionStore, kc0<UserStore> userStore, kc0<ConfigStore> configStore, kc0<NetworkMonitor> networkMonitor) {
        sessionStoreProvider = sessionStore;
        userStoreProvider = userStore;
        configStoreProvider = configStore;
        networkMonitorProvider = networkMonitor;
    }

    @Override
    public Object get() {
        // Fetched in constructor argument order. Every call queries each provider again, so
        // sharing depends on how the providers scope their instances.
        SessionStore sessionStore = sessionStoreProvider.get();
        UserStore userStore = userStoreProvider.get();
        ConfigStore configStore = configStoreProvider.get();
        NetworkMonitor networkMonitor = networkMonitorProvider.get();
        return new RepositoryBundle(sessionStore, userStore, configStore, networkMonitor);
    }
}
