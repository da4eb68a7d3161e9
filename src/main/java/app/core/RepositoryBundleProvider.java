/*
 * Injection provider that assembles a RepositoryBundle from session, user and config stores and a
 * network monitor, each from its own provider. As a raw Provider, get returns Object, so callers
 * cast.
 */
package app.core;

import javax.inject.Provider;

public final class RepositoryBundleProvider implements Provider {
    public final Provider<SessionStore> sessionStoreProvider;
    public final Provider<UserStore> userStoreProvider;
    public final Provider<ConfigStore> configStoreProvider;
    public final Provider<NetworkMonitor> networkMonitorProvider;

    public RepositoryBundleProvider(Provider<SessionStore> sessionStore, Provider<UserStore> userStore, Provider<ConfigStore> configStore, Provider<NetworkMonitor> networkMonitor) {
        sessionStoreProvider = sessionStore;
        userStoreProvider = userStore;
        configStoreProvider = configStore;
        networkMonitorProvider = networkMonitor;
    }

    @Override
    public Object get() {
        // Each get asks every provider once, in this order, and returns a new bundle; whether
        // parts are shared depends on those providers.
        SessionStore sessionStore = sessionStoreProvider.get();
        UserStore userStore = userStoreProvider.get();
        ConfigStore configStore = configStoreProvider.get();
        NetworkMonitor networkMonitor = networkMonitorProvider.get();
        return new RepositoryBundle(sessionStore, userStore, configStore, networkMonitor);
    }
}
