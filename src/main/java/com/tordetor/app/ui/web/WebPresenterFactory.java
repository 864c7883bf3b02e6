/*
 * Creates DepositWebViewModel instances for Dagger from a single BookmakerRepository provider;
 * get() resolves that provider and passes its value through newInstance to the constructor.
 */
package com.tordetor.app.ui.web;

import dagger.internal.Factory;

import app.domain.contract.BookmakerRepository;

import javax.inject.Provider;

public final class WebPresenterFactory implements Factory<DepositWebViewModel> {
  private final Provider<BookmakerRepository> provider;

  public WebPresenterFactory(Provider<BookmakerRepository> provider) {
    this.provider = provider;
  }

  public static WebPresenterFactory create(Provider<BookmakerRepository> provider) {
    return new WebPresenterFactory(provider);
  }

  public static DepositWebViewModel newInstance(BookmakerRepository bookmakerRepository) {
    return new DepositWebViewModel(bookmakerRepository);
  }

  @Override
  public DepositWebViewModel get() {
    // Each call queries the provider once and constructs a new view model.
    return newInstance(provider.get());
  }
}
