/*
 * Dagger factory that builds a JalveDorStore on demand: get() takes one value from each of four
 * providers and passes them to DomainModule.provideJalveDorStore through the static helper, which
 * rejects a null result. Only the module and providers are kept, so each get() resolves its
 * dependencies again.
 */
package app.di;

import app.data.repository.JalveDorStore;
import app.data.repository.SportFilterRepository;

import com.tordetor.data.storage.cache.MemoryCache;
import com.tordetor.data.network.services.BetModelMapper;
import com.tordetor.data.network.services.FootballApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a JalveDorStore from provideJalveDorStore, which takes four dependencies in a fixed
 * order.
 */
public final class JalveDorStoreFactory implements Factory<JalveDorStore> {
  /**
   * Module whose provideJalveDorStore builds the store; the same instance serves every get().
   */
  private final DomainModule module;

  /**
   * Yields the FootballApi passed first to the module.
   */
  private final Provider<FootballApi> betDataStoreProvider;

  private final Provider<BetModelMapper> betModelMapperProvider;

  /**
   * Yields the MemoryCache passed third.
   */
  private final Provider<MemoryCache> apiMapperProvider;

  /**
   * Yields the SportFilterRepository passed last.
   */
  private final Provider<SportFilterRepository> oddsRepositoryProvider;

  public JalveDorStoreFactory(DomainModule module, Provider<FootballApi> betDataStoreProvider,
      Provider<BetModelMapper> betModelMapperProvider,
      Provider<MemoryCache> apiMapperProvider,
      Provider<SportFilterRepository> oddsRepositoryProvider) {
    this.module = module;
    this.betDataStoreProvider = betDataStoreProvider;
    this.betModelMapperProvider = betModelMapperProvider;
    this.apiMapperProvider = apiMapperProvider;
    this.oddsRepositoryProvider = oddsRepositoryProvider;
  }

  /**
   * Same as the constructor; providers are stored, not called, so nothing resolves until get().
   */
  public static JalveDorStoreFactory create(DomainModule module,
      Provider<FootballApi> betDataStoreProvider,
      Provider<BetModelMapper> betModelMapperProvider,
      Provider<MemoryCache> apiMapperProvider,
      Provider<SportFilterRepository> oddsRepositoryProvider) {
    return new JalveDorStoreFactory(module, betDataStoreProvider, betModelMapperProvider, apiMapperProvider, oddsRepositoryProvider);
  }

  /**
   * Parameter order must match provideJalveDorStore's list, and get() must pass the providers
   * in the same order.
   */
  public static JalveDorStore provideJalveDorStore(DomainModule module, FootballApi betDataStore,
      BetModelMapper betModelMapper, MemoryCache apiMapper, SportFilterRepository oddsRepository) {
    // A null JalveDorStore from the module is rejected here with NullPointerException.
    return Preconditions.checkNotNull(module.provideJalveDorStore(betDataStore, betModelMapper, apiMapper, oddsRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public JalveDorStore get() {
    // Arguments are evaluated left to right, so providers run in the order FootballApi,
    // BetModelMapper, MemoryCache, SportFilterRepository on every call.
    return provideJalveDorStore(module, betDataStoreProvider.get(), betModelMapperProvider.get(), apiMapperProvider.get(), oddsRepositoryProvider.get());
  }
}
