/*
 * Builds BetSelectorViewModelHelper instances for dependency injection: get() pulls an
 * AccountSource and a BetSelectionStore from the two held providers and passes them to
 * newInstance, which calls the helper's constructor. The constructor and create() only store the
 * providers, so nothing is resolved until get() runs.
 */
package com.tordetor.app.ui.common.betselector;

import dagger.internal.Factory;

import app.domain.contract.AccountSource;
import app.data.repository.BetSelectionStore;

import javax.inject.Provider;

public final class OddsPresenterFactory implements Factory<BetSelectorViewModelHelper> {
  private final Provider<AccountSource> accountSourceProvider;

  private final Provider<BetSelectionStore> settingsProvider;

  public OddsPresenterFactory(Provider<AccountSource> accountSourceProvider,
      Provider<BetSelectionStore> settingsProvider) {
    this.accountSourceProvider = accountSourceProvider;
    this.settingsProvider = settingsProvider;
  }

  public static OddsPresenterFactory create(Provider<AccountSource> accountSourceProvider,
      Provider<BetSelectionStore> settingsProvider) {
    return new OddsPresenterFactory(accountSourceProvider, settingsProvider);
  }

  public static BetSelectorViewModelHelper newInstance(AccountSource accountSource,
      BetSelectionStore settings) {
    return new BetSelectorViewModelHelper(accountSource, settings);
  }

  @Override
  public BetSelectorViewModelHelper get() {
    // Each call asks both providers again and builds a new helper; whether the dependencies are
    // shared between calls depends on how the providers were bound.
    return newInstance(accountSourceProvider.get(), settingsProvider.get());
  }
}
