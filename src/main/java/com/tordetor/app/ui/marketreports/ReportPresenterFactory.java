/*
 * Dagger factory for MarketReportsViewModel that holds one provider per constructor argument.
 * create stores the three providers. Each get call asks every provider for a value and passes the
 * values to newInstance in the constructor's order. The factory keeps the providers rather than
 * their values, so each view model gets whatever the providers hand out at that moment.
 */
package com.tordetor.app.ui.marketreports;

import app.domain.contract.BetBuilderSource;
import app.domain.contract.JalveDorStore;
import app.domain.contract.BookmakerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportPresenterFactory implements Factory<MarketReportsViewModel> {
  private final Provider<JalveDorStore> gatewayProvider;

  private final Provider<BetBuilderSource> settingsProvider;

  private final Provider<BookmakerRepository> filterProvider;

  public ReportPresenterFactory(
      Provider<JalveDorStore> gatewayProvider,
      Provider<BetBuilderSource> settingsProvider,
      Provider<BookmakerRepository> filterProvider) {
    this.gatewayProvider = gatewayProvider;
    this.settingsProvider = settingsProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public MarketReportsViewModel get() {
    // Java evaluates these arguments left to right, so the JalveDorStore provider is always
    // resolved first and the BookmakerRepository provider last.
    return newInstance(gatewayProvider.get(), settingsProvider.get(), filterProvider.get());
  }

  public static ReportPresenterFactory create(
      Provider<JalveDorStore> gatewayProvider,
      Provider<BetBuilderSource> settingsProvider,
      Provider<BookmakerRepository> filterProvider) {
    return new ReportPresenterFactory(gatewayProvider, settingsProvider, filterProvider);
  }

  /**
   * Parameter order must match the MarketReportsViewModel constructor: JalveDorStore, then
   * BetBuilderSource, then BookmakerRepository.
   */
  public static MarketReportsViewModel newInstance(
      JalveDorStore gateway, BetBuilderSource settings, BookmakerRepository filter) {
    return new MarketReportsViewModel(gateway, settings, filter);
  }
}
