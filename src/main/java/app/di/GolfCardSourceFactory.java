/*
 * Produces a GolfCardSource by passing a DraveNorRepository and a CoroutineHolder to
 * UseCaseModule.provideGolfCardSource. The DraveNorRepository is the type made by
 * DraveNorRepositoryFactory in this package. get() reads both providers and delegates to the
 * static provideGolfCardSource.
 */
package app.di;

import app.domain.contract.GolfCardSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.DraveNorRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a GolfCardSource from provideGolfCardSource, given a DraveNorRepository and a
 * CoroutineHolder.
 */
public final class GolfCardSourceFactory implements Factory<GolfCardSource> {
  private final UseCaseModule module;

  /**
   * Yields the DraveNorRepository, passed to the module first.
   */
  private final Provider<DraveNorRepository> repositoryProvider;

  /**
   * Yields the CoroutineHolder, passed to the module second.
   */
  private final Provider<CoroutineHolder> trackerProvider;

  public GolfCardSourceFactory(UseCaseModule module,
      Provider<DraveNorRepository> repositoryProvider,
      Provider<CoroutineHolder> trackerProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.trackerProvider = trackerProvider;
  }

  public static GolfCardSourceFactory create(UseCaseModule module,
      Provider<DraveNorRepository> repositoryProvider,
      Provider<CoroutineHolder> trackerProvider) {
    // Only stores its arguments; the providers are not called until get().
    return new GolfCardSourceFactory(module, repositoryProvider, trackerProvider);
  }

  /**
   * Static so callers can build the source from explicit arguments without a factory instance.
   */
  public static GolfCardSource provideGolfCardSource(UseCaseModule module,
      DraveNorRepository repository, CoroutineHolder tracker) {
    // Throws NullPointerException with this message if provideGolfCardSource returns null.
    return Preconditions.checkNotNull(module.provideGolfCardSource(repository, tracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public GolfCardSource get() {
    // Each call reads both providers again, the repository before the holder, and builds through
    // the module.
    return provideGolfCardSource(module, repositoryProvider.get(), trackerProvider.get());
  }
}
