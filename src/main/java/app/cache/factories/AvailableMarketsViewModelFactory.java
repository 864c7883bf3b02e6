/*
 * Creates AvailableMarketsViewModel for dependency injection. get() resolves a StatsSource, a
 * ReportSource and a BettingViewModel from their providers, in that order, and passes them to
 * newInstance, which calls the constructor. The factory keeps no instance, so every get() returns
 * a new view model.
 */
package app.cache.factories;

import dagger.internal.Factory;

import app.jalvedor.store.BettingViewModel;
import app.domain.contract.ReportSource;
import app.domain.contract.StatsSource;

import javax.inject.Provider;

public final class AvailableMarketsViewModelFactory implements Factory<AvailableMarketsViewModel> {
  private final Provider<StatsSource> sourceProvider;

  private final Provider<ReportSource> configProvider;

  private final Provider<BettingViewModel> storeProvider;

  public AvailableMarketsViewModelFactory(Provider<StatsSource> sourceProvider,
      Provider<ReportSource> configProvider, Provider<BettingViewModel> storeProvider) {
    this.sourceProvider = sourceProvider;
    this.configProvider = configProvider;
    this.storeProvider = storeProvider;
  }

  public static AvailableMarketsViewModelFactory create(Provider<StatsSource> sourceProvider,
      Provider<ReportSource> configProvider, Provider<BettingViewModel> storeProvider) {
    return new AvailableMarketsViewModelFactory(sourceProvider, configProvider, storeProvider);
  }

  /**
   * Static, so the view model can be built from plain values without any providers; the arguments
   * reach the constructor unchanged and in the same order.
   */
  public static AvailableMarketsViewModel newInstance(StatsSource source, ReportSource config,
      BettingViewModel storeLiveData) {
    return new AvailableMarketsViewModel(source, config, storeLiveData);
  }

  @Override
  public AvailableMarketsViewModel get() {
    return newInstance(sourceProvider.get(), configProvider.get(), storeProvider.get());
  }
}
