/*
 * Produces OtherSportsSubeventsWinnerViewModel instances for Dagger from four providers: golf card
 * data, two preference stores and a bet-selector helper. get() resolves every provider once per
 * call and forwards the results to newInstance, which constructs the view model. create is a
 * static alias for the constructor.
 */
package com.tordetor.app.ui.sports.othersports.subevents;

import dagger.internal.Factory;

import app.data.repository.AppPreferencesStore;
import app.domain.contract.GolfCardSource;
import app.domain.contract.PreferencesStore;
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper;

import javax.inject.Provider;

public final class SubEventsPresenterFactory implements Factory<OtherSportsSubeventsWinnerViewModel> {
  private final Provider<GolfCardSource> golfCardSourceProvider;

  private final Provider<AppPreferencesStore> appPreferencesStoreProvider;

  /**
   * Holds the BetSelectorViewModelHelper provider. It is third in every parameter list here, ahead
   * of the PreferencesStore provider, unlike the order used in MarketsPresenterFactory.
   */
  private final Provider<BetSelectorViewModelHelper> uiStateProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  public SubEventsPresenterFactory(Provider<GolfCardSource> golfCardSourceProvider,
      Provider<AppPreferencesStore> appPreferencesStoreProvider, Provider<BetSelectorViewModelHelper> uiStateProvider,
      Provider<PreferencesStore> preferencesStoreProvider) {
    this.golfCardSourceProvider = golfCardSourceProvider;
    this.appPreferencesStoreProvider = appPreferencesStoreProvider;
    this.uiStateProvider = uiStateProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
  }

  @Override
  public OtherSportsSubeventsWinnerViewModel get() {
    // Argument order follows newInstance: golf source, app preferences, helper, then preferences
    // store. Each call yields a new view model.
    return newInstance(golfCardSourceProvider.get(), appPreferencesStoreProvider.get(), uiStateProvider.get(), preferencesStoreProvider.get());
  }

  public static SubEventsPresenterFactory create(Provider<GolfCardSource> golfCardSourceProvider,
      Provider<AppPreferencesStore> appPreferencesStoreProvider, Provider<BetSelectorViewModelHelper> uiStateProvider,
      Provider<PreferencesStore> preferencesStoreProvider) {
    return new SubEventsPresenterFactory(golfCardSourceProvider, appPreferencesStoreProvider, uiStateProvider, preferencesStoreProvider);
  }

  public static OtherSportsSubeventsWinnerViewModel newInstance(GolfCardSource golfCardSource,
      AppPreferencesStore appPreferencesStore,
      BetSelectorViewModelHelper betSelectorViewModelHelper, PreferencesStore preferencesStore) {
    // Forwards the four instances unchanged to the view model constructor.
    return new OtherSportsSubeventsWinnerViewModel(golfCardSource, appPreferencesStore, betSelectorViewModelHelper, preferencesStore);
  }
}
