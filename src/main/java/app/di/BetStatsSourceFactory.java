/*
 * Turns UseCaseModule's BetStatsSource binding into a Provider. create() stores the module and two
 * providers, and get() passes the resolved values through the static provideBetStatsSource, which
 * calls the module and rejects a null.
 */
package app.di;

import app.domain.contract.BetStatsSource;
import app.core.coroutines.CoroutineHolder;
import app.data.repository.FootballRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds BetStatsSource through UseCaseModule.provideBetStatsSource from a FootballRepository and
 * a CoroutineHolder. Both are requested from their providers on every get().
 */
public final class BetStatsSourceFactory implements Factory<BetStatsSource> {
  private final UseCaseModule module;

  /**
   * Supplies the FootballRepository, the first module argument.
   */
  private final Provider<FootballRepository> stakeRepositoryProvider;

  /**
   * Supplies the CoroutineHolder, the second module argument.
   */
  private final Provider<CoroutineHolder> clockProvider;

  public BetStatsSourceFactory(UseCaseModule module,
      Provider<FootballRepository> stakeRepositoryProvider,
      Provider<CoroutineHolder> clockProvider) {
    this.module = module;
    this.stakeRepositoryProvider = stakeRepositoryProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public BetStatsSource get() {
    // The FootballRepository provider is asked before the CoroutineHolder provider; if it throws,
    // the second is skipped.
    return provideBetStatsSource(module, stakeRepositoryProvider.get(), clockProvider.get());
  }

  public static BetStatsSourceFactory create(UseCaseModule module,
      Provider<FootballRepository> stakeRepositoryProvider,
      Provider<CoroutineHolder> clockProvider) {
    return new BetStatsSourceFactory(module, stakeRepositoryProvider, clockProvider);
  }

  public static BetStatsSource provideBetStatsSource(UseCaseModule instance,
      FootballRepository stakeRepository, CoroutineHolder clock) {
    // A null from the module becomes NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideBetStatsSource(stakeRepository, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
