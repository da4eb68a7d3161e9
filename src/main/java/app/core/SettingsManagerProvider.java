/*
 * Each get pulls a SettingsStore from the injected provider and wraps it in a new SettingsManager,
 * returned as Object.
 */
package app.core;

import javax.inject.Provider;

public final class SettingsManagerProvider implements Provider {
    public final Provider<SettingsStore> settingsProvider;

    public SettingsManagerProvider(Provider<SettingsStore> provider) {
        settingsProvider = provider;
    }

    @Override
    public Object get() {
        SettingsStore store = settingsProvider.get();
        return new SettingsManager(store);
    }
}
