/*
 * Builds a TordetorInterceptor by calling NetworkModule.provideTordetorInterceptor. On each get(),
 * SessionManager, Settings, ConfigStore and AuthTokenExcluder are obtained from their providers.
 * The PreferencesRepository provider itself is passed to the module, so whether and when a
 * PreferencesRepository is obtained is up to the code that receives that provider. The static
 * proxy method keeps the same split and rejects a null interceptor.
 */
package app.di;

import com.tordetor.data.network.interceptors.TordetorInterceptor;
import com.tordetor.data.network.interceptors.AuthTokenExcluder;

import app.data.repository.ConfigStore;
import app.data.repository.PreferencesRepository;
import app.data.repository.SessionManager;
import app.data.repository.Settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides TordetorInterceptor through NetworkModule.provideTordetorInterceptor. Four dependencies are
 * resolved eagerly; the preferences repository is not.
 */
public final class TordetorInterceptorFactory implements Factory<TordetorInterceptor> {

    private final NetworkModule networkModule;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<Settings> settingsProvider;
    private final Provider<ConfigStore> configStoreProvider;
    /**
     * Kept as a Provider and never invoked in this class; the module receives it unresolved.
     */
    private final Provider<PreferencesRepository> preferencesRepositoryProvider;
    /**
     * Supplies the AuthTokenExcluder passed last to the module.
     */
    private final Provider<AuthTokenExcluder> authTokenExcluderProvider;

    public TordetorInterceptorFactory(NetworkModule networkModule, Provider<SessionManager> sessionManagerProvider, Provider<Settings> settingsProvider, Provider<ConfigStore> configStoreProvider, Provider<PreferencesRepository> preferencesRepositoryProvider, Provider<AuthTokenExcluder> authTokenExcluderProvider) {
        this.networkModule = networkModule;
        this.sessionManagerProvider = sessionManagerProvider;
        this.settingsProvider = settingsProvider;
        this.configStoreProvider = configStoreProvider;
        this.preferencesRepositoryProvider = preferencesRepositoryProvider;
        this.authTokenExcluderProvider = authTokenExcluderProvider;
    }

    public static TordetorInterceptorFactory create(NetworkModule networkModule, Provider<SessionManager> sessionManagerProvider, Provider<Settings> settingsProvider, Provider<ConfigStore> configStoreProvider, Provider<PreferencesRepository> preferencesRepositoryProvider, Provider<AuthTokenExcluder> authTokenExcluderProvider) {
        return new TordetorInterceptorFactory(networkModule, sessionManagerProvider, settingsProvider, configStoreProvider, preferencesRepositoryProvider, authTokenExcluderProvider);
    }

    /**
     * Every parameter except preferencesRepositoryProvider is an already-resolved value, so
     * callers must pass that provider rather than a PreferencesRepository. Apart from
     * networkModule, which receives the call, the parameters reach the module in the same order.
     */
    public static TordetorInterceptor proxyProvideTordetorInterceptor(NetworkModule networkModule, SessionManager sessionManager, Settings settings, ConfigStore configStore, Provider<PreferencesRepository> preferencesRepositoryProvider, AuthTokenExcluder authTokenExcluder) {
        TordetorInterceptor provideTordetorInterceptor = networkModule.provideTordetorInterceptor(sessionManager, settings, configStore, preferencesRepositoryProvider, authTokenExcluder);
        // Throws NullPointerException with this message if the module returned null, so the return
        // below only ever sees a non-null interceptor.
        Preconditions.checkNotNull(provideTordetorInterceptor, "Cannot return null from a non-@Nullable @Provides method");
        return provideTordetorInterceptor;
    }

    /**
     * The resolved arguments are requested in the order sessionManager, settings, configStore,
     * authTokenExcluder. An exception from one leaves the later ones unrequested and the module
     * uncalled.
     */
    @Override
    public TordetorInterceptor get() {
        // The preferences repository is handed over as a provider, not resolved here.
        return proxyProvideTordetorInterceptor(this.networkModule, this.sessionManagerProvider.get(), this.settingsProvider.get(), this.configStoreProvider.get(), this.preferencesRepositoryProvider, this.authTokenExcluderProvider.get());
    }
}
