/*
 * Produces a StatsRepository for injection by passing a MemoryCache and a BoxingApi to
 * DomainModule.provideBoxingStoreRepository. get() resolves the cache first and the API second,
 * then defers to the static provide for the module call and null check. The factory stores only
 * the module and the two providers, so every get() fetches fresh dependency values and calls the
 * module again.
 */
package app.di;

import com.tordetor.data.storage.cache.MemoryCache;
import com.tordetor.data.network.services.BoxingApi;
import app.data.repository.StatsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a StatsRepository from provideBoxingStoreRepository, built from a MemoryCache and a
 * BoxingApi.
 */
public final class DomainModule_ProvideBoxingStoreRepositoryFactory implements Factory<StatsRepository> {
  private final DomainModule module;

  private final Provider<MemoryCache> memoryCacheProvider;

  private final Provider<BoxingApi> boxingApiProvider;

  public DomainModule_ProvideBoxingStoreRepositoryFactory(DomainModule module, Provider<MemoryCache> memoryCacheProvider,
      Provider<BoxingApi> boxingApiProvider) {
    this.module = module;
    this.memoryCacheProvider = memoryCacheProvider;
    this.boxingApiProvider = boxingApiProvider;
  }

  @Override
  public StatsRepository get() {
    return provide(module, memoryCacheProvider.get(), boxingApiProvider.get());
  }

  public static DomainModule_ProvideBoxingStoreRepositoryFactory create(DomainModule module,
      Provider<MemoryCache> memoryCacheProvider, Provider<BoxingApi> boxingApiProvider) {
    return new DomainModule_ProvideBoxingStoreRepositoryFactory(module, memoryCacheProvider, boxingApiProvider);
  }

  /**
   * Usable without a factory instance when both dependencies are already resolved; the argument
   * order, cache then API, matches the module method.
   */
  public static StatsRepository provide(DomainModule module, MemoryCache memoryCache,
      BoxingApi boxingApi) {
    return Preconditions.checkNotNull(module.provideBoxingStoreRepository(memoryCache, boxingApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
