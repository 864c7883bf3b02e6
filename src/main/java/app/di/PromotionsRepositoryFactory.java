/*
 * get() resolves six providers in a fixed order: memory cache, app preferences store, bookmaker
 * catalog, promoted-offers API, preferences repository, then preference store. It hands them to
 * the static providePromotionsRepository, which calls the module and throws NullPointerException
 * on a null result. The constructor and create() take the module plus the six providers in that
 * same order, and they only store them.
 */
package app.di;

import app.data.repository.AppPreferencesStore;
import app.data.repository.BookmakerCatalog;
import app.data.repository.PreferencesRepository;
import app.data.repository.PromotionsRepository;
import com.tordetor.data.network.services.PromotedOffersApi;
import com.tordetor.data.storage.PreferenceStore;
import com.tordetor.data.storage.cache.MemoryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PromotionsRepository from DomainModule.providePromotionsRepository, which needs six
 * dependencies: an in-memory cache, two preference stores, the bookmaker catalog, the
 * promoted-offers API and PreferencesRepository. Nothing is cached here, so each get() rebuilds
 * through the module.
 */
public final class PromotionsRepositoryFactory implements Factory<PromotionsRepository> {
  private final DomainModule module;

  /**
   * Supplies the first module argument.
   */
  private final Provider<MemoryCache> memoryCacheProvider;

  private final Provider<AppPreferencesStore> appPreferencesStoreProvider;

  private final Provider<BookmakerCatalog> bookmakerCatalogProvider;

  private final Provider<PromotedOffersApi> promotedOffersApiProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  /**
   * Kept apart from AppPreferencesStore; each type has its own provider and its own argument slot
   * in the module call.
   */
  private final Provider<PreferenceStore> preferenceStoreProvider;

  /**
   * Stores references only; none of the six providers is called until get().
   */
  public PromotionsRepositoryFactory(DomainModule module, Provider<MemoryCache> memoryCacheProvider,
      Provider<AppPreferencesStore> appPreferencesStoreProvider, Provider<BookmakerCatalog> bookmakerCatalogProvider,
      Provider<PromotedOffersApi> promotedOffersApiProvider, Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    this.module = module;
    this.memoryCacheProvider = memoryCacheProvider;
    this.appPreferencesStoreProvider = appPreferencesStoreProvider;
    this.bookmakerCatalogProvider = bookmakerCatalogProvider;
    this.promotedOffersApiProvider = promotedOffersApiProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  public static PromotionsRepositoryFactory create(DomainModule module, Provider<MemoryCache> memoryCacheProvider,
      Provider<AppPreferencesStore> appPreferencesStoreProvider, Provider<BookmakerCatalog> bookmakerCatalogProvider,
      Provider<PromotedOffersApi> promotedOffersApiProvider, Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<PreferenceStore> preferenceStoreProvider) {
    return new PromotionsRepositoryFactory(module, memoryCacheProvider, appPreferencesStoreProvider, bookmakerCatalogProvider, promotedOffersApiProvider, preferencesRepositoryProvider, preferenceStoreProvider);
  }

  public static PromotionsRepository providePromotionsRepository(DomainModule module, MemoryCache memoryCache,
      AppPreferencesStore appPreferencesStore, BookmakerCatalog bookmakerCatalog, PromotedOffersApi promotedOffersApi,
      PreferencesRepository preferencesRepository, PreferenceStore preferenceStore) {
    // Passes the six values straight through in the same order; a null from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePromotionsRepository(memoryCache, appPreferencesStore, bookmakerCatalog, promotedOffersApi, preferencesRepository, preferenceStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PromotionsRepository get() {
    // Makes six provider lookups per call, evaluated left to right. An exception from any lookup
    // propagates before the module is called, and the lookups before it have already run.
    return providePromotionsRepository(module, memoryCacheProvider.get(), appPreferencesStoreProvider.get(), bookmakerCatalogProvider.get(), promotedOffersApiProvider.get(), preferencesRepositoryProvider.get(), preferenceStoreProvider.get());
  }
}
