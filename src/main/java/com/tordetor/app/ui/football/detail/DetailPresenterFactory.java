/*
 * Wires FootballDetailsViewModel for dependency injection from eight separately injected sources,
 * one Provider field per constructor parameter. The constructor and create() only store the
 * providers; get() resolves all eight at call time and forwards them to newInstance, which builds
 * the view model. Because every step passes the values by position, the fields, the parameters of
 * create() and newInstance, and the view model constructor's parameters all follow the same
 * sequence, from MarketSource through BetStatsSource.
 */
package com.tordetor.app.ui.football.detail;

import dagger.internal.Factory;

import app.jalvedor.store.RepositoryProvider;
import app.domain.contract.BetStatsSource;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.FavouritesStore;
import app.domain.contract.MarketSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.ReportSource;
import app.domain.contract.SessionStore;

import javax.inject.Provider;

public final class DetailPresenterFactory implements Factory<FootballDetailsViewModel> {
  private final Provider<MarketSource> matchSourceProvider;

  private final Provider<SessionStore> markupProvider;

  private final Provider<ReportSource> selectionProvider;

  private final Provider<BookmakerRepository> tableProvider;

  private final Provider<RepositoryProvider> statsProvider;

  private final Provider<PreferencesStore> scheduleProvider;

  private final Provider<FavouritesStore> formProvider;

  private final Provider<BetStatsSource> headerProvider;

  public DetailPresenterFactory(Provider<MarketSource> matchSourceProvider,
      Provider<SessionStore> markupProvider, Provider<ReportSource> selectionProvider,
      Provider<BookmakerRepository> tableProvider, Provider<RepositoryProvider> statsProvider,
      Provider<PreferencesStore> scheduleProvider, Provider<FavouritesStore> formProvider,
      Provider<BetStatsSource> headerProvider) {
    this.matchSourceProvider = matchSourceProvider;
    this.markupProvider = markupProvider;
    this.selectionProvider = selectionProvider;
    this.tableProvider = tableProvider;
    this.statsProvider = statsProvider;
    this.scheduleProvider = scheduleProvider;
    this.formProvider = formProvider;
    this.headerProvider = headerProvider;
  }

  public static DetailPresenterFactory create(Provider<MarketSource> matchSourceProvider,
      Provider<SessionStore> markupProvider, Provider<ReportSource> selectionProvider,
      Provider<BookmakerRepository> tableProvider, Provider<RepositoryProvider> statsProvider,
      Provider<PreferencesStore> scheduleProvider, Provider<FavouritesStore> formProvider,
      Provider<BetStatsSource> headerProvider) {
    // Arguments go in the same order the constructor declares them; adding a dependency means
    // extending create(), the constructor, newInstance and get() together.
    return new DetailPresenterFactory(matchSourceProvider, markupProvider, selectionProvider, tableProvider, statsProvider, scheduleProvider, formProvider, headerProvider);
  }

  public static FootballDetailsViewModel newInstance(MarketSource matchSource,
      SessionStore markup, ReportSource selectionStore, BookmakerRepository table,
      RepositoryProvider stats, PreferencesStore schedule, FavouritesStore form,
      BetStatsSource header) {
    return new FootballDetailsViewModel(matchSource, markup, selectionStore, table, stats, schedule, form, header);
  }

  @Override
  public FootballDetailsViewModel get() {
    // Each provider is queried once per get(), left to right, so every call yields a new view
    // model; a provider that throws stops the build before the view model constructor runs.
    return newInstance(matchSourceProvider.get(), markupProvider.get(), selectionProvider.get(), tableProvider.get(), statsProvider.get(), scheduleProvider.get(), formProvider.get(), headerProvider.get());
  }
}
