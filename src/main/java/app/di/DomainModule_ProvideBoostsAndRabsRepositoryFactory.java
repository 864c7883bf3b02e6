/*
 * Creates a MarketRepository for injection through DomainModule.provideBoostsAndRabsRepository,
 * feeding it a BetsApi and a MemoryCache. get() pulls both from their providers and forwards them
 * to the static provide, which returns the module's repository or throws NullPointerException if
 * it is null. The factory keeps no repository, so each get() triggers a new module call.
 */
package app.di;

import com.tordetor.data.network.services.BetsApi;
import com.tordetor.data.storage.cache.MemoryCache;
import app.data.repository.MarketRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a MarketRepository from provideBoostsAndRabsRepository, using a BetsApi held under the name
 * ink and a MemoryCache.
 */
public final class DomainModule_ProvideBoostsAndRabsRepositoryFactory implements Factory<MarketRepository> {
  private final DomainModule module;

  private final Provider<BetsApi> inkProvider;

  private final Provider<MemoryCache> memoryCacheProvider;

  public DomainModule_ProvideBoostsAndRabsRepositoryFactory(DomainModule module, Provider<BetsApi> inkProvider,
      Provider<MemoryCache> memoryCacheProvider) {
    this.module = module;
    this.inkProvider = inkProvider;
    this.memoryCacheProvider = memoryCacheProvider;
  }

  @Override
  public MarketRepository get() {
    // The BetsApi provider is asked before the MemoryCache provider; if it throws, the cache
    // provider is never called.
    return provide(module, inkProvider.get(), memoryCacheProvider.get());
  }

  public static DomainModule_ProvideBoostsAndRabsRepositoryFactory create(DomainModule module, Provider<BetsApi> inkProvider,
      Provider<MemoryCache> memoryCacheProvider) {
    return new DomainModule_ProvideBoostsAndRabsRepositoryFactory(module, inkProvider, memoryCacheProvider);
  }

  public static MarketRepository provide(DomainModule module, BetsApi ink,
      MemoryCache memoryCache) {
    return Preconditions.checkNotNull(module.provideBoostsAndRabsRepository(ink, memoryCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
