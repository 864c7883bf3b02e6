/*
 * Builds OddsHistoryRepository objects by resolving four providers and passing their values to
 * DomainModule.provideOddsHistoryRepository. Construction and create() only store providers. get()
 * does the resolution each time and funnels through the static method, which applies the null
 * check.
 */
package app.di;

import app.data.repository.AppPreferencesStore;
import app.data.repository.OddsCache;
import app.data.repository.OddsHistoryRepository;

import com.tordetor.data.storage.cache.MemoryCache;
import com.tordetor.data.network.services.NextOffApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an OddsHistoryRepository from provideOddsHistoryRepository, which takes a MemoryCache,
 * an OddsCache, an AppPreferencesStore and a NextOffApi, in that order.
 */
public final class OddsHistoryRepositoryFactory implements Factory<OddsHistoryRepository> {
  private final DomainModule module;

  /**
   * The provider field names do not follow their types: mapperProvider gives the MemoryCache,
   * couponRepositoryProvider the OddsCache, oddsFormatProvider the AppPreferencesStore and
   * sportsModelProvider the NextOffApi.
   */
  private final Provider<MemoryCache> mapperProvider;

  private final Provider<OddsCache> couponRepositoryProvider;

  private final Provider<AppPreferencesStore> oddsFormatProvider;

  private final Provider<NextOffApi> sportsModelProvider;

  public OddsHistoryRepositoryFactory(DomainModule module,
      Provider<MemoryCache> mapperProvider,
      Provider<OddsCache> couponRepositoryProvider,
      Provider<AppPreferencesStore> oddsFormatProvider,
      Provider<NextOffApi> sportsModelProvider) {
    this.module = module;
    this.mapperProvider = mapperProvider;
    this.couponRepositoryProvider = couponRepositoryProvider;
    this.oddsFormatProvider = oddsFormatProvider;
    this.sportsModelProvider = sportsModelProvider;
  }

  public static OddsHistoryRepositoryFactory create(DomainModule module,
      Provider<MemoryCache> mapperProvider,
      Provider<OddsCache> couponRepositoryProvider,
      Provider<AppPreferencesStore> oddsFormatProvider,
      Provider<NextOffApi> sportsModelProvider) {
    return new OddsHistoryRepositoryFactory(module, mapperProvider, couponRepositoryProvider, oddsFormatProvider, sportsModelProvider);
  }

  /**
   * Argument order must follow provideOddsHistoryRepository's parameter list, because the module
   * receives exactly what is passed here.
   */
  public static OddsHistoryRepository provideOddsHistoryRepository(DomainModule module,
      MemoryCache mapper, OddsCache couponRepository, AppPreferencesStore oddsFormat,
      NextOffApi sportsModel) {
    // Any null from the module is reported by checkNotNull as a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideOddsHistoryRepository(mapper, couponRepository, oddsFormat, sportsModel), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OddsHistoryRepository get() {
    // The four providers are called in field order, from MemoryCache to NextOffApi, and an
    // exception from one stops the rest and skips the module call. For example, if the OddsCache
    // provider throws, the AppPreferencesStore and NextOffApi providers are never asked.
    return provideOddsHistoryRepository(module, mapperProvider.get(), couponRepositoryProvider.get(), oddsFormatProvider.get(), sportsModelProvider.get());
  }
}
