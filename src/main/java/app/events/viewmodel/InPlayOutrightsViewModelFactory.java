/*
 * Implements Dagger's Factory for InPlayOutrightsViewModel. The constructor or create keeps a
 * ReportSource provider, and get() resolves it and passes the result to newInstance, which can
 * also be called directly with a source in hand.
 */
package app.events.viewmodel;

import dagger.internal.Factory;

import app.domain.contract.ReportSource;

import javax.inject.Provider;

/**
 * Each get() builds a new InPlayOutrightsViewModel from the provided ReportSource.
 */
public final class InPlayOutrightsViewModelFactory implements Factory<InPlayOutrightsViewModel> {
  private final Provider<ReportSource> sourceProvider;

  public InPlayOutrightsViewModelFactory(Provider<ReportSource> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static InPlayOutrightsViewModelFactory create(Provider<ReportSource> sourceProvider) {
    return new InPlayOutrightsViewModelFactory(sourceProvider);
  }

  public static InPlayOutrightsViewModel newInstance(ReportSource source) {
    return new InPlayOutrightsViewModel(source);
  }

  @Override
  public InPlayOutrightsViewModel get() {
    // The provider is asked again on each call, and nothing is cached here.
    return newInstance(sourceProvider.get());
  }
}
