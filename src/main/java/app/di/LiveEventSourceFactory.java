/*
 * Produces LiveEventSource instances for the injector by pulling a SelectionRepository and a
 * CoroutineHolder from their providers and handing both to UseCaseModule.provideLiveEventSource.
 * get() is the runtime path. The static create() builds the factory, and the static
 * provideLiveEventSource() lets a caller with ready values invoke the module directly.
 */
package app.di;

import app.domain.contract.LiveEventSource;

import app.data.repository.SelectionRepository;

import app.core.coroutines.CoroutineHolder;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a LiveEventSource from UseCaseModule.provideLiveEventSource. The field named cache holds
 * a CoroutineHolder, not a cache type.
 */
public final class LiveEventSourceFactory implements Factory<LiveEventSource> {
  private final UseCaseModule module;

  private final Provider<SelectionRepository> repositoryProvider;

  private final Provider<CoroutineHolder> cacheProvider;

  /**
   * Only stores the providers; none of them is called until get() runs.
   */
  public LiveEventSourceFactory(UseCaseModule module,
      Provider<SelectionRepository> repositoryProvider, Provider<CoroutineHolder> cacheProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public LiveEventSource get() {
    // Both providers are called on each get(), the repository one first, because Java evaluates
    // arguments left to right.
    return provideLiveEventSource(module, repositoryProvider.get(), cacheProvider.get());
  }

  public static LiveEventSourceFactory create(UseCaseModule module,
      Provider<SelectionRepository> repositoryProvider, Provider<CoroutineHolder> cacheProvider) {
    return new LiveEventSourceFactory(module, repositoryProvider, cacheProvider);
  }

  public static LiveEventSource provideLiveEventSource(UseCaseModule instance,
      SelectionRepository repository, CoroutineHolder cache) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of returning it.
    return Preconditions.checkNotNull(instance.provideLiveEventSource(repository, cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
