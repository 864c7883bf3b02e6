/*
 * Produces PreferencesRepository objects by resolving six providers and passing the values, in one
 * fixed order, to DomainModule.provideUserPreferencesRepository. The constructor and create() only
 * store the module and the providers. get() triggers resolution and delegates to the static
 * proxyProvidePreferencesRepository(), which runs the module and rejects a null result. The static
 * method can also be called directly when all six values are already available.
 */
package app.di;

import com.tordetor.app.persistence.databases.TordetorDb;
import com.tordetor.data.storage.PreferenceStore;
import com.tordetor.data.network.services.UserPreferencesApi;

import app.data.repository.AppSession;
import app.data.repository.BetSettingsRepository;
import app.data.repository.BookmakerCatalog;
import app.data.repository.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides PreferencesRepository through DomainModule.provideUserPreferencesRepository, which
 * needs six dependencies. Nothing is cached here, so each get() resolves all six again and calls
 * the module method again.
 */
public final class PreferencesRepositoryFactory implements Factory<PreferencesRepository> {

    private final DomainModule domainModule;
    private final Provider<PreferenceStore> preferenceStoreProvider;
    private final Provider<TordetorDb> dbProvider;
    private final Provider<AppSession> appSessionProvider;
    private final Provider<BookmakerCatalog> bookmakerCatalogProvider;
    /**
     * Although named for bookmakers, this provider yields the UserPreferencesApi, which is passed
     * fifth to the module.
     */
    private final Provider<UserPreferencesApi> bookmakerApiProvider;
    private final Provider<BetSettingsRepository> betSettingsRepositoryProvider;

    /**
     * Parameter order here, in create() and in proxyProvidePreferencesRepository must stay aligned
     * by type, since every call passes its arguments by position.
     */
    public PreferencesRepositoryFactory(DomainModule domainModule, Provider<PreferenceStore> preferenceStoreProvider, Provider<TordetorDb> dbProvider, Provider<AppSession> appSessionProvider, Provider<BookmakerCatalog> bookmakerCatalogProvider, Provider<UserPreferencesApi> bookmakerApiProvider, Provider<BetSettingsRepository> betSettingsRepositoryProvider) {
        this.domainModule = domainModule;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.dbProvider = dbProvider;
        this.appSessionProvider = appSessionProvider;
        this.bookmakerCatalogProvider = bookmakerCatalogProvider;
        this.bookmakerApiProvider = bookmakerApiProvider;
        this.betSettingsRepositoryProvider = betSettingsRepositoryProvider;
    }

    public static PreferencesRepositoryFactory create(DomainModule domainModule, Provider<PreferenceStore> preferenceStoreProvider, Provider<TordetorDb> dbProvider, Provider<AppSession> appSessionProvider, Provider<BookmakerCatalog> bookmakerCatalogProvider, Provider<UserPreferencesApi> bookmakerApiProvider, Provider<BetSettingsRepository> betSettingsRepositoryProvider) {
        return new PreferencesRepositoryFactory(domainModule, preferenceStoreProvider, dbProvider, appSessionProvider, bookmakerCatalogProvider, bookmakerApiProvider, betSettingsRepositoryProvider);
    }

    public static PreferencesRepository proxyProvidePreferencesRepository(DomainModule domainModule, PreferenceStore preferenceStore, TordetorDb tordetorDb, AppSession appSession, BookmakerCatalog bookmakerCatalog, UserPreferencesApi userPreferencesApi, BetSettingsRepository betSettingsRepository) {
        // The module receives the values in this order: PreferenceStore, database, AppSession,
        // BookmakerCatalog, UserPreferencesApi, BetSettingsRepository.
        PreferencesRepository provideUserPreferencesRepository = domainModule.provideUserPreferencesRepository(preferenceStore, tordetorDb, appSession, bookmakerCatalog, userPreferencesApi, betSettingsRepository);
        // A null result makes checkNotNull throw a NullPointerException with this message; a
        // non-null value is returned unchanged.
        Preconditions.checkNotNull(provideUserPreferencesRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideUserPreferencesRepository;
    }

    @Override
    public PreferencesRepository get() {
        // Providers are resolved left to right, in the same order as the module's parameters. For
        // example, if the AppSession provider throws, the BookmakerCatalog, UserPreferencesApi and
        // BetSettingsRepository providers are never called, and neither is the module.
        return proxyProvidePreferencesRepository(this.domainModule, this.preferenceStoreProvider.get(), this.dbProvider.get(), this.appSessionProvider.get(), this.bookmakerCatalogProvider.get(), this.bookmakerApiProvider.get(), this.betSettingsRepositoryProvider.get());
    }
}
