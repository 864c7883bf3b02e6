/*
 * Creates FootballSubeventBoostsAndRabsViewModel for dependency injection from one ReportSource
 * provider: get() resolves the provider and passes the value to newInstance, which calls the view
 * model constructor.
 */
package com.tordetor.app.ui.football.detail.boostsandrabs;

import dagger.internal.Factory;

import app.domain.contract.ReportSource;

import javax.inject.Provider;

public final class BoostsAndRabsPresenterFactory implements Factory<FootballSubeventBoostsAndRabsViewModel> {
  private final Provider<ReportSource> selectionProvider;

  public BoostsAndRabsPresenterFactory(Provider<ReportSource> selectionProvider) {
    this.selectionProvider = selectionProvider;
  }

  public static BoostsAndRabsPresenterFactory create(Provider<ReportSource> selectionProvider) {
    return new BoostsAndRabsPresenterFactory(selectionProvider);
  }

  public static FootballSubeventBoostsAndRabsViewModel newInstance(ReportSource selectionStore) {
    return new FootballSubeventBoostsAndRabsViewModel(selectionStore);
  }

  @Override
  public FootballSubeventBoostsAndRabsViewModel get() {
    // The provider is read on every call, so each get() returns a newly constructed view model.
    return newInstance(selectionProvider.get());
  }
}
