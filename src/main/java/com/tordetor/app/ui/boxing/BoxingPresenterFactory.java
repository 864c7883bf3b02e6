/*
 * Builds BoxingViewModel instances for Dagger: get pulls a LiveMarketSource from the stored
 * provider and hands it to newInstance, which calls the view model constructor.
 */
package com.tordetor.app.ui.boxing;

import dagger.internal.Factory;

import app.domain.contract.LiveMarketSource;

import javax.inject.Provider;

public final class BoxingPresenterFactory implements Factory<BoxingViewModel> {
  private final Provider<LiveMarketSource> boxingRepositoryProvider;

  public BoxingPresenterFactory(Provider<LiveMarketSource> boxingRepositoryProvider) {
    this.boxingRepositoryProvider = boxingRepositoryProvider;
  }

  public static BoxingPresenterFactory create(Provider<LiveMarketSource> boxingRepositoryProvider) {
    return new BoxingPresenterFactory(boxingRepositoryProvider);
  }

  /**
   * Lets callers that already hold a LiveMarketSource build the view model without any provider.
   */
  public static BoxingViewModel newInstance(LiveMarketSource boxingRepository) {
    return new BoxingViewModel(boxingRepository);
  }

  @Override
  public BoxingViewModel get() {
    // Asks the provider again on every call, so each get returns a new view model.
    return newInstance(boxingRepositoryProvider.get());
  }
}
