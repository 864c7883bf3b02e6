/*
 * Builds TipViewModel instances for Dagger from four providers: results, stored bet selections,
 * account data and preferences. get() resolves every provider on each call and passes the
 * instances to newInstance, so every call returns a new view model. create only wraps the
 * constructor.
 */
package com.tordetor.app.ui.tipsandtrends.tip;

import dagger.internal.Factory;

import app.data.repository.BetSelectionStore;
import app.domain.contract.AccountSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.ResultSource;

import javax.inject.Provider;

public final class TipPresenterFactory implements Factory<TipViewModel> {
  private final Provider<ResultSource> resultSourceProvider;

  private final Provider<BetSelectionStore> betSelectionStoreProvider;

  private final Provider<AccountSource> accountSourceProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  public TipPresenterFactory(Provider<ResultSource> resultSourceProvider,
      Provider<BetSelectionStore> betSelectionStoreProvider, Provider<AccountSource> accountSourceProvider,
      Provider<PreferencesStore> preferencesStoreProvider) {
    // Providers are kept unresolved, so a null one goes unnoticed until get() dereferences it.
    this.resultSourceProvider = resultSourceProvider;
    this.betSelectionStoreProvider = betSelectionStoreProvider;
    this.accountSourceProvider = accountSourceProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
  }

  @Override
  public TipViewModel get() {
    // Order must stay aligned with newInstance: result source, bet selection store, account
    // source, preferences store. The providers are queried in that sequence.
    return newInstance(resultSourceProvider.get(), betSelectionStoreProvider.get(), accountSourceProvider.get(), preferencesStoreProvider.get());
  }

  public static TipPresenterFactory create(Provider<ResultSource> resultSourceProvider,
      Provider<BetSelectionStore> betSelectionStoreProvider, Provider<AccountSource> accountSourceProvider,
      Provider<PreferencesStore> preferencesStoreProvider) {
    return new TipPresenterFactory(resultSourceProvider, betSelectionStoreProvider, accountSourceProvider, preferencesStoreProvider);
  }

  public static TipViewModel newInstance(ResultSource resultSource,
      BetSelectionStore betSelectionStore, AccountSource accountSource,
      PreferencesStore preferencesStore) {
    // Forwards its arguments without validation to the TipViewModel constructor.
    return new TipViewModel(resultSource, betSelectionStore, accountSource, preferencesStore);
  }
}
