package app.core;

public final class SettingsManagerProvider implements kc0 {
    public final kc0<SettingsStore> settingsProvider;

    public SettingsManagerProvider(kc0<SettingsStore> provider) {
        settingsProvider = provider;
    }

    @Override
    public Object get() {
        // Queries the provider on every call, so each SettingsManager gets the store it supplies
        // at that moment.
        SettingsStore store = settingsProvider.get();
        return new SettingsManager(store);
    }
}
