/*
 * Turns DomainModule.provideSelectionRepository into a Dagger Factory. Each get() pulls a
 * MemoryCache and a GolfApi from their providers and passes them, with the module, to the static
 * provideSelectionRepository. That method rejects a null result.
 */
package app.di;

import com.tordetor.data.storage.cache.MemoryCache;

import com.tordetor.data.network.services.GolfApi;

import app.data.repository.SelectionRepository;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a SelectionRepository from DomainModule.provideSelectionRepository. Its inputs are a
 * MemoryCache and a GolfApi.
 */
public final class SelectionRepositoryFactory implements Factory<SelectionRepository> {
  private final DomainModule module;

  private final Provider<MemoryCache> cacheProvider;

  private final Provider<GolfApi> apiProvider;

  public SelectionRepositoryFactory(DomainModule module, Provider<MemoryCache> cacheProvider,
      Provider<GolfApi> apiProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SelectionRepository get() {
    // The cache provider is read before the API provider, and both are read again on every call.
    // The factory keeps no earlier repository or inputs.
    return provideSelectionRepository(module, cacheProvider.get(), apiProvider.get());
  }

  /**
   * Only wraps the given module and providers; nothing is resolved until get() is called.
   */
  public static SelectionRepositoryFactory create(DomainModule module,
      Provider<MemoryCache> cacheProvider, Provider<GolfApi> apiProvider) {
    return new SelectionRepositoryFactory(module, cacheProvider, apiProvider);
  }

  public static SelectionRepository provideSelectionRepository(DomainModule instance, MemoryCache cache,
      GolfApi api) {
    // If the module returns null, this throws NullPointerException with the message below instead
    // of returning it.
    return Preconditions.checkNotNull(instance.provideSelectionRepository(cache, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
