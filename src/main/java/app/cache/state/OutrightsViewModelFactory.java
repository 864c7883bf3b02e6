/*
 * Builds OutrightsViewModel for the injection graph. get() pulls one ReportSource and one
 * StatsSource from the providers and hands them to newInstance, which calls the constructor.
 * create and the public constructor both produce the same wiring.
 */
package app.cache.state;

import dagger.internal.Factory;

import app.domain.contract.ReportSource;
import app.domain.contract.StatsSource;

import javax.inject.Provider;

/**
 * Each get() returns a new OutrightsViewModel built from the current provider values.
 */
public final class OutrightsViewModelFactory implements Factory<OutrightsViewModel> {
  /**
   * Despite its name, this provider supplies the ReportSource; configProvider supplies the
   * StatsSource.
   */
  private final Provider<ReportSource> sourceProvider;

  private final Provider<StatsSource> configProvider;

  public OutrightsViewModelFactory(Provider<ReportSource> sourceProvider,
      Provider<StatsSource> configProvider) {
    this.sourceProvider = sourceProvider;
    this.configProvider = configProvider;
  }

  public static OutrightsViewModelFactory create(Provider<ReportSource> sourceProvider,
      Provider<StatsSource> configProvider) {
    return new OutrightsViewModelFactory(sourceProvider, configProvider);
  }

  /**
   * The order ReportSource then StatsSource must match the OutrightsViewModel constructor.
   */
  public static OutrightsViewModel newInstance(ReportSource source, StatsSource config) {
    return new OutrightsViewModel(source, config);
  }

  @Override
  public OutrightsViewModel get() {
    // Reads the ReportSource provider before the StatsSource provider, matching newInstance.
    return newInstance(sourceProvider.get(), configProvider.get());
  }
}
