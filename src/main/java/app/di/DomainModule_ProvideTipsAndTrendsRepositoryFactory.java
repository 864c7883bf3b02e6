/*
 * Builds an EventRepository from a MemoryCache and a RecommendationsApi through the module's
 * provideTipsAndTrendsRepository. get() resolves both providers, cache first, then hands them to
 * the static provide, which calls the module and refuses a null result. create and the constructor
 * only store the module and the providers.
 */
package app.di;

import com.tordetor.data.storage.cache.MemoryCache;
import com.tordetor.data.network.services.RecommendationsApi;
import app.data.repository.EventRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DomainModule_ProvideTipsAndTrendsRepositoryFactory implements Factory<EventRepository> {
  private final DomainModule module;

  private final Provider<MemoryCache> memoryCacheProvider;

  private final Provider<RecommendationsApi> recommendationsApiProvider;

  public DomainModule_ProvideTipsAndTrendsRepositoryFactory(DomainModule module, Provider<MemoryCache> memoryCacheProvider,
      Provider<RecommendationsApi> recommendationsApiProvider) {
    this.module = module;
    this.memoryCacheProvider = memoryCacheProvider;
    this.recommendationsApiProvider = recommendationsApiProvider;
  }

  @Override
  public EventRepository get() {
    // Both dependencies are fetched fresh on each call and no result is stored, so repeated get()
    // calls reach the module every time.
    return provide(module, memoryCacheProvider.get(), recommendationsApiProvider.get());
  }

  public static DomainModule_ProvideTipsAndTrendsRepositoryFactory create(DomainModule module,
      Provider<MemoryCache> memoryCacheProvider,
      Provider<RecommendationsApi> recommendationsApiProvider) {
    return new DomainModule_ProvideTipsAndTrendsRepositoryFactory(module, memoryCacheProvider, recommendationsApiProvider);
  }

  public static EventRepository provide(DomainModule module, MemoryCache memoryCache,
      RecommendationsApi recommendationsApi) {
    // If the module returns null, NullPointerException is thrown with the message below.
    return Preconditions.checkNotNull(module.provideTipsAndTrendsRepository(memoryCache, recommendationsApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
