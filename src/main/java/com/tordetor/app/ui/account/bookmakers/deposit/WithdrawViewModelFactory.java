/*
 * Builds BookmakerPaymentDetailsViewModel from the same two dependencies as the deposit factory: a
 * BookmakerLookup and a BookieRemoteDataSource, kept as providers. The providers are stored at
 * construction and resolved only when get() runs. get() passes them to newInstance and returns a
 * new view model each time.
 */
package com.tordetor.app.ui.account.bookmakers.deposit;

import dagger.internal.Factory;

import app.domain.contract.BookieRemoteDataSource;
import app.domain.contract.BookmakerLookup;

import javax.inject.Provider;

public final class WithdrawViewModelFactory implements Factory<BookmakerPaymentDetailsViewModel> {
  private final Provider<BookmakerLookup> paymentServiceProvider;

  private final Provider<BookieRemoteDataSource> depositRepositoryProvider;

  public WithdrawViewModelFactory(
      Provider<BookmakerLookup> paymentServiceProvider,
      Provider<BookieRemoteDataSource> depositRepositoryProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
    this.depositRepositoryProvider = depositRepositoryProvider;
  }

  public static WithdrawViewModelFactory create(
      Provider<BookmakerLookup> paymentServiceProvider,
      Provider<BookieRemoteDataSource> depositRepositoryProvider) {
    return new WithdrawViewModelFactory(paymentServiceProvider, depositRepositoryProvider);
  }

  public static BookmakerPaymentDetailsViewModel newInstance(BookmakerLookup paymentService, BookieRemoteDataSource depositRepository) {
    return new BookmakerPaymentDetailsViewModel(paymentService, depositRepository);
  }

  @Override
  public BookmakerPaymentDetailsViewModel get() {
    // The lookup goes first and the remote data source second, the order in which the
    // BookmakerPaymentDetailsViewModel constructor takes them.
    return newInstance(paymentServiceProvider.get(), depositRepositoryProvider.get());
  }
}
