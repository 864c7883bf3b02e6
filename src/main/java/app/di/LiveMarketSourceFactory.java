/*
 * Connects the StatsRepository and CoroutineHolder bindings to
 * UseCaseModule.provideLiveMarketSource. get() takes one instance from each provider and passes
 * them through the static provideLiveMarketSource, which requires a non-null result.
 */
package app.di;

import app.domain.contract.LiveMarketSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.StatsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies LiveMarketSource through UseCaseModule.provideLiveMarketSource. That module method holds
 * the construction logic; nothing is cached here.
 */
public final class LiveMarketSourceFactory implements Factory<LiveMarketSource> {
  private final UseCaseModule module;

  /**
   * Supplies the StatsRepository argument; whether repeated get() calls see the same repository
   * depends on that binding's scope.
   */
  private final Provider<StatsRepository> statsRepositoryProvider;

  private final Provider<CoroutineHolder> coroutineHolderProvider;

  public LiveMarketSourceFactory(UseCaseModule module, Provider<StatsRepository> statsRepositoryProvider,
      Provider<CoroutineHolder> coroutineHolderProvider) {
    this.module = module;
    this.statsRepositoryProvider = statsRepositoryProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
  }

  /**
   * Wraps the module and the providers without resolving them; resolution waits until get() runs.
   */
  public static LiveMarketSourceFactory create(UseCaseModule module,
      Provider<StatsRepository> statsRepositoryProvider, Provider<CoroutineHolder> coroutineHolderProvider) {
    return new LiveMarketSourceFactory(module, statsRepositoryProvider, coroutineHolderProvider);
  }

  public static LiveMarketSource provideLiveMarketSource(UseCaseModule module, StatsRepository statsRepository,
      CoroutineHolder coroutineHolder) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(module.provideLiveMarketSource(statsRepository, coroutineHolder), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LiveMarketSource get() {
    return provideLiveMarketSource(module, statsRepositoryProvider.get(), coroutineHolderProvider.get());
  }
}
