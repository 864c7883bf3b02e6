/*
 * Produces OddsCache instances for the injector by resolving a PreferencesRepository and passing
 * it to RepositoryModule.provideOddsCache. get() is the runtime path, and the static methods
 * expose construction and the direct module call.
 */
package app.di;

import app.data.repository.OddsCache;
import app.data.repository.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies an OddsCache built by provideOddsCache from a single PreferencesRepository.
 */
public final class OddsCacheFactory implements Factory<OddsCache> {
  private final RepositoryModule module;

  /**
   * Named dataSourceProvider, but it yields the PreferencesRepository that the module consumes.
   */
  private final Provider<PreferencesRepository> dataSourceProvider;

  public OddsCacheFactory(RepositoryModule module,
      Provider<PreferencesRepository> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  public static OddsCacheFactory create(RepositoryModule module,
      Provider<PreferencesRepository> dataSourceProvider) {
    return new OddsCacheFactory(module, dataSourceProvider);
  }

  public static OddsCache provideOddsCache(RepositoryModule module,
      PreferencesRepository dataSource) {
    // A null return from the module triggers a NullPointerException carrying this message instead
    // of being handed back.
    return Preconditions.checkNotNull(module.provideOddsCache(dataSource), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OddsCache get() {
    return provideOddsCache(module, dataSourceProvider.get());
  }
}
