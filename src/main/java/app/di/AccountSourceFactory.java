/*
 * Builds an AccountSource for dependency injection. The constructor and create only store the
 * module and five providers. Each get call pulls one instance from every provider and passes them
 * to checkedProvide, which calls the module's provideAccountSource and refuses a null result.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.domain.contract.AccountSource;
import app.data.repository.AppSession;
import app.data.repository.ConfigStore;
import app.data.repository.PreferencesRepository;
import app.data.repository.SessionManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an AccountSource via UseCaseModule.provideAccountSource, which takes five
 * dependencies.
 */
public final class AccountSourceFactory implements Factory<AccountSource> {
    private final UseCaseModule module;
    /**
     * These providers are listed in the same order as provideAccountSource's arguments:
     * AppSession, SessionManager, ConfigStore, PreferencesRepository, CoroutineHolder.
     */
    private final Provider<AppSession> storeProvider;
    private final Provider<SessionManager> cacheProvider;
    private final Provider<ConfigStore> mapperProvider;
    private final Provider<PreferencesRepository> policyProvider;
    private final Provider<CoroutineHolder> clockProvider;

    public AccountSourceFactory(UseCaseModule module, Provider<AppSession> storeProvider, Provider<SessionManager> cacheProvider, Provider<ConfigStore> mapperProvider, Provider<PreferencesRepository> policyProvider, Provider<CoroutineHolder> clockProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
        this.cacheProvider = cacheProvider;
        this.mapperProvider = mapperProvider;
        this.policyProvider = policyProvider;
        this.clockProvider = clockProvider;
    }

    public static AccountSourceFactory create(UseCaseModule module, Provider<AppSession> storeProvider, Provider<SessionManager> cacheProvider, Provider<ConfigStore> mapperProvider, Provider<PreferencesRepository> policyProvider, Provider<CoroutineHolder> clockProvider) {
        return new AccountSourceFactory(module, storeProvider, cacheProvider, mapperProvider, policyProvider, clockProvider);
    }

    @Override // javax.inject.Provider
    public final AccountSource get() {
        // Java evaluates all five provider calls left to right before checkedProvide runs, so a
        // provider that throws stops the module from being called.
        return checkedProvide(this.module, this.storeProvider.get(), this.cacheProvider.get(), this.mapperProvider.get(), this.policyProvider.get(), this.clockProvider.get());
    }

    /**
     * Static so a caller that already holds the five instances can build an AccountSource without
     * wrapping them in providers.
     */
    public static AccountSource checkedProvide(UseCaseModule module, AppSession appStorageDao, SessionManager consentDao, ConfigStore remoteConfigDao, PreferencesRepository policyRepository, CoroutineHolder isDefaultCoroutineDispatcher) {
        AccountSource provideAccountSource = module.provideAccountSource(appStorageDao, consentDao, remoteConfigDao, policyRepository, isDefaultCoroutineDispatcher);
        // Throws NullPointerException with this message if the module returns null, so get never
        // hands out null.
        Preconditions.checkNotNull(provideAccountSource, "Cannot return null from a non-@Nullable @Provides method");
        return provideAccountSource;
    }
}
