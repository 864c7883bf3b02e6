/*
 * Adapts DomainModule.provideAppPreferencesStore to the Provider interface. get() pulls a
 * PreferenceStore and an AppSession from the held providers and passes them, with the module, to
 * the static proxy method. That method calls the module and rejects a null result. Code that
 * already holds the module and both dependencies can call the proxy directly and skip the
 * providers.
 */
package app.di;

import com.tordetor.data.storage.PreferenceStore;

import app.data.repository.AppPreferencesStore;
import app.data.repository.AppSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides AppPreferencesStore through DomainModule.provideAppPreferencesStore from a
 * PreferenceStore and AppSession. Nothing is cached here, so each get() calls the module again.
 */
public final class AppPreferencesStoreFactory implements Factory<AppPreferencesStore> {

    /**
     * The module that builds the store; the same instance serves every call to get().
     */
    private final DomainModule domainModule;
    private final Provider<PreferenceStore> preferenceStoreProvider;
    private final Provider<AppSession> appSessionProvider;

    public AppPreferencesStoreFactory(DomainModule domainModule, Provider<PreferenceStore> preferenceStoreProvider, Provider<AppSession> appSessionProvider) {
        this.domainModule = domainModule;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.appSessionProvider = appSessionProvider;
    }

    public static AppPreferencesStoreFactory create(DomainModule domainModule, Provider<PreferenceStore> preferenceStoreProvider, Provider<AppSession> appSessionProvider) {
        return new AppPreferencesStoreFactory(domainModule, preferenceStoreProvider, appSessionProvider);
    }

    public static AppPreferencesStore proxyProvideAppPreferencesStore(DomainModule domainModule, PreferenceStore preferenceStore, AppSession appSession) {
        AppPreferencesStore provideAppPreferencesStore = domainModule.provideAppPreferencesStore(preferenceStore, appSession);
        // A null result throws NullPointerException with this message.
        Preconditions.checkNotNull(provideAppPreferencesStore, "Cannot return null from a non-@Nullable @Provides method");
        return provideAppPreferencesStore;
    }

    @Override
    public AppPreferencesStore get() {
        // The preference store is fetched before the session, matching the parameter order of
        // provideAppPreferencesStore; if either provider throws, the module is not called.
        return proxyProvideAppPreferencesStore(this.domainModule, this.preferenceStoreProvider.get(), this.appSessionProvider.get());
    }
}
