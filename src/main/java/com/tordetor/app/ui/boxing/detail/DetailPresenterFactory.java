/*
 * Supplies BoxingDetailsViewModel objects from six dependency providers. The constructor or create
 * stores the providers, and get resolves each one and passes the results to newInstance, which
 * calls the view model constructor in a fixed order. Nothing is resolved until get runs, and the
 * only state kept is the six final provider fields.
 */
package com.tordetor.app.ui.boxing.detail;

import dagger.internal.Factory;

import app.jalvedor.store.BettingViewModel;
import app.data.repository.OddsCache;
import app.domain.contract.PreferencesStore;
import app.domain.contract.ReportSource;
import app.domain.contract.SessionStore;

import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper;

import javax.inject.Provider;

public final class DetailPresenterFactory implements Factory<BoxingDetailsViewModel> {
  /**
   * Each of the six provider fields is final and set once in the constructor, so a given factory
   * always resolves from the same providers.
   */
  private final Provider<ReportSource> detailRepositoryProvider;

  private final Provider<SessionStore> oddsRepositoryProvider;

  private final Provider<OddsCache> eventSourceProvider;

  private final Provider<BettingViewModel> settingsRepositoryProvider;

  private final Provider<PreferencesStore> betRepositoryProvider;

  private final Provider<BetSelectorViewModelHelper> navigationHelperProvider;

  public DetailPresenterFactory(Provider<ReportSource> detailRepositoryProvider,
      Provider<SessionStore> oddsRepositoryProvider, Provider<OddsCache> eventSourceProvider,
      Provider<BettingViewModel> settingsRepositoryProvider,
      Provider<PreferencesStore> betRepositoryProvider,
      Provider<BetSelectorViewModelHelper> navigationHelperProvider) {
    this.detailRepositoryProvider = detailRepositoryProvider;
    this.oddsRepositoryProvider = oddsRepositoryProvider;
    this.eventSourceProvider = eventSourceProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.betRepositoryProvider = betRepositoryProvider;
    this.navigationHelperProvider = navigationHelperProvider;
  }

  /**
   * Static alternative to the constructor that takes the same six providers in the same order and
   * resolves none of them.
   */
  public static DetailPresenterFactory create(
      Provider<ReportSource> detailRepositoryProvider,
      Provider<SessionStore> oddsRepositoryProvider, Provider<OddsCache> eventSourceProvider,
      Provider<BettingViewModel> settingsRepositoryProvider,
      Provider<PreferencesStore> betRepositoryProvider,
      Provider<BetSelectorViewModelHelper> navigationHelperProvider) {
    return new DetailPresenterFactory(detailRepositoryProvider, oddsRepositoryProvider,
        eventSourceProvider, settingsRepositoryProvider, betRepositoryProvider,
        navigationHelperProvider);
  }

  /**
   * Builds the view model directly from already resolved dependencies, in the order the
   * BoxingDetailsViewModel constructor expects; since all six parameter types differ, a swapped
   * argument fails to compile rather than passing the wrong object.
   */
  public static BoxingDetailsViewModel newInstance(ReportSource detailRepository,
      SessionStore oddsRepository, OddsCache eventSource, BettingViewModel settingsRepository,
      PreferencesStore betRepository, BetSelectorViewModelHelper navigationHelper) {
    return new BoxingDetailsViewModel(detailRepository, oddsRepository, eventSource,
        settingsRepository, betRepository, navigationHelper);
  }

  @Override
  public BoxingDetailsViewModel get() {
    // Resolves all six providers in parameter order on each call and builds a fresh view model, so
    // a provider that throws makes get fail before the constructor runs.
    return newInstance(detailRepositoryProvider.get(), oddsRepositoryProvider.get(), eventSourceProvider.get(), settingsRepositoryProvider.get(), betRepositoryProvider.get(), navigationHelperProvider.get());
  }
}
