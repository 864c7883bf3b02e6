/*
 * Builds BookmakerDepositWithdrawViewModel from a BookmakerLookup and a BookieRemoteDataSource,
 * each held as a provider. The constructor and create only keep the providers. get() resolves both
 * and calls newInstance, so every call yields a new view model.
 */
package com.tordetor.app.ui.account.bookmakers.deposit;

import dagger.internal.Factory;

import app.domain.contract.BookieRemoteDataSource;
import app.domain.contract.BookmakerLookup;

import javax.inject.Provider;

public final class DepositViewModelFactory implements Factory<BookmakerDepositWithdrawViewModel> {
  private final Provider<BookmakerLookup> paymentServiceProvider;

  private final Provider<BookieRemoteDataSource> depositRepositoryProvider;

  public DepositViewModelFactory(
      Provider<BookmakerLookup> paymentServiceProvider,
      Provider<BookieRemoteDataSource> depositRepositoryProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
    this.depositRepositoryProvider = depositRepositoryProvider;
  }

  public static DepositViewModelFactory create(
      Provider<BookmakerLookup> paymentServiceProvider,
      Provider<BookieRemoteDataSource> depositRepositoryProvider) {
    return new DepositViewModelFactory(paymentServiceProvider, depositRepositoryProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build the view model directly without the
   * providers, and get() goes through here too.
   */
  public static BookmakerDepositWithdrawViewModel newInstance(BookmakerLookup paymentService, BookieRemoteDataSource depositRepository) {
    return new BookmakerDepositWithdrawViewModel(paymentService, depositRepository);
  }

  @Override
  public BookmakerDepositWithdrawViewModel get() {
    return newInstance(paymentServiceProvider.get(), depositRepositoryProvider.get());
  }
}
