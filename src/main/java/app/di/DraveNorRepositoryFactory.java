/*
 * Builds a DraveNorRepository for the dependency graph by fetching a MemoryCache and a FootballApi
 * from their providers and passing them, in that order, to the DomainModule. get() is the path the
 * component uses, and the two statics let other code make the factory or the repository directly.
 */
package app.di;

import app.data.repository.DraveNorRepository;
import com.tordetor.data.network.services.FootballApi;
import com.tordetor.data.storage.cache.MemoryCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DraveNorRepository through DomainModule.provideDraveNorRepository. It passes a
 * MemoryCache and then a FootballApi, each requested from its provider on every get().
 */
public final class DraveNorRepositoryFactory implements Factory<DraveNorRepository> {
  private final DomainModule module;

  /**
   * Yields the MemoryCache, which get() passes as the module method's first argument.
   */
  private final Provider<MemoryCache> accountApiProvider;

  /**
   * Yields the FootballApi, which get() passes as the module method's second argument.
   */
  private final Provider<FootballApi> accountLocalSourceProvider;

  public DraveNorRepositoryFactory(DomainModule module,
      Provider<MemoryCache> accountApiProvider, Provider<FootballApi> accountLocalSourceProvider) {
    this.module = module;
    this.accountApiProvider = accountApiProvider;
    this.accountLocalSourceProvider = accountLocalSourceProvider;
  }

  @Override
  public DraveNorRepository get() {
    return provideDraveNorRepository(module, accountApiProvider.get(), accountLocalSourceProvider.get());
  }

  /**
   * Only stores the module and providers; no provider is called until get().
   */
  public static DraveNorRepositoryFactory create(DomainModule module,
      Provider<MemoryCache> accountApiProvider,
      Provider<FootballApi> accountLocalSourceProvider) {
    return new DraveNorRepositoryFactory(module, accountApiProvider, accountLocalSourceProvider);
  }

  public static DraveNorRepository provideDraveNorRepository(DomainModule instance,
      MemoryCache accountApi, FootballApi accountLocalSource) {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // instead of letting null be injected.
    return Preconditions.checkNotNull(instance.provideDraveNorRepository(accountApi, accountLocalSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
