/*
 * Creates FootballDetailStatsViewModel for dependency injection: the constructor or create()
 * stores one ReportSource provider, and get() resolves it and passes it to newInstance, which
 * calls the view model constructor, giving a new instance per call.
 */
package com.tordetor.app.ui.football.detail.league;

import dagger.internal.Factory;

import app.domain.contract.ReportSource;

import javax.inject.Provider;

public final class LeaguePresenterFactory implements Factory<FootballDetailStatsViewModel> {
  private final Provider<ReportSource> selectionProvider;

  public LeaguePresenterFactory(Provider<ReportSource> selectionProvider) {
    this.selectionProvider = selectionProvider;
  }

  public static LeaguePresenterFactory create(Provider<ReportSource> selectionProvider) {
    return new LeaguePresenterFactory(selectionProvider);
  }

  public static FootballDetailStatsViewModel newInstance(ReportSource selectionStore) {
    return new FootballDetailStatsViewModel(selectionStore);
  }

  @Override
  public FootballDetailStatsViewModel get() {
    return newInstance(selectionProvider.get());
  }
}
