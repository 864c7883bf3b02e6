/*
 * Wraps RepositoryModule's AccumulatorRepository binding for injection. get() gathers a
 * MemoryCache, a Gson, an OddsCache and a JalvedorApi from four providers and passes them to the
 * static provideAccumulatorRepository, which can also be called directly with ready values.
 */
package app.di;

import com.google.gson.Gson;

import com.tordetor.data.storage.cache.MemoryCache;

import app.jalvedor.store.AccumulatorRepository;

import app.betting.api.JalvedorApi;

import app.data.repository.OddsCache;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an AccumulatorRepository from RepositoryModule.provideAccumulatorRepository. It stores no
 * result, so every get() asks the module again.
 */
public final class AccumulatorRepositoryFactory implements Factory<AccumulatorRepository> {
  private final RepositoryModule module;

  /**
   * Supplies the MemoryCache, the first module argument.
   */
  private final Provider<MemoryCache> cacheProvider;

  /**
   * Supplies the Gson instance, the second argument.
   */
  private final Provider<Gson> gsonProvider;

  /**
   * Supplies the OddsCache, the third argument.
   */
  private final Provider<OddsCache> settingsProvider;

  /**
   * Supplies the JalvedorApi, the last argument.
   */
  private final Provider<JalvedorApi> localStoreProvider;

  public AccumulatorRepositoryFactory(
      RepositoryModule module,
      Provider<MemoryCache> cacheProvider,
      Provider<Gson> gsonProvider,
      Provider<OddsCache> settingsProvider,
      Provider<JalvedorApi> localStoreProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.gsonProvider = gsonProvider;
    this.settingsProvider = settingsProvider;
    this.localStoreProvider = localStoreProvider;
  }

  @Override
  public AccumulatorRepository get() {
    // Providers are asked left to right, matching the parameter order of
    // provideAccumulatorRepository; a provider that throws stops the rest and the module call.
    return provideAccumulatorRepository(module, cacheProvider.get(), gsonProvider.get(), settingsProvider.get(), localStoreProvider.get());
  }

  public static AccumulatorRepositoryFactory create(RepositoryModule module,
      Provider<MemoryCache> cacheProvider, Provider<Gson> gsonProvider,
      Provider<OddsCache> settingsProvider, Provider<JalvedorApi> localStoreProvider) {
    return new AccumulatorRepositoryFactory(module, cacheProvider, gsonProvider, settingsProvider, localStoreProvider);
  }

  public static AccumulatorRepository provideAccumulatorRepository(RepositoryModule instance,
      MemoryCache cache, Gson gson, OddsCache settings, JalvedorApi localStore) {
    // Turns a null from the module into NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAccumulatorRepository(cache, gson, settings, localStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
