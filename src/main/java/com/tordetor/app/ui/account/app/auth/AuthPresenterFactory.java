/*
 * Creates LoginViewModel instances from three dependencies held as providers: a SessionSource, a
 * SessionStore and a PreferencesStore. The constructor and create only store the providers.
 * Nothing is resolved until get(), which asks each provider for a value and hands the three to
 * newInstance. Each get() call builds a new view model.
 */
package com.tordetor.app.ui.account.app.auth;

import dagger.internal.Factory;

import app.domain.contract.PreferencesStore;
import app.domain.contract.SessionSource;
import app.domain.contract.SessionStore;

import javax.inject.Provider;

public final class AuthPresenterFactory implements Factory<LoginViewModel> {
  private final Provider<SessionSource> authRepositoryProvider;

  /**
   * The field named paymentRepositoryProvider supplies the SessionStore, which becomes the view
   * model's second constructor argument.
   */
  private final Provider<SessionStore> paymentRepositoryProvider;

  private final Provider<PreferencesStore> bookmakerRepositoryProvider;

  public AuthPresenterFactory(
      Provider<SessionSource> authRepositoryProvider,
      Provider<SessionStore> paymentRepositoryProvider,
      Provider<PreferencesStore> bookmakerRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.bookmakerRepositoryProvider = bookmakerRepositoryProvider;
  }

  public static AuthPresenterFactory create(
      Provider<SessionSource> authRepositoryProvider,
      Provider<SessionStore> paymentRepositoryProvider,
      Provider<PreferencesStore> bookmakerRepositoryProvider) {
    return new AuthPresenterFactory(authRepositoryProvider, paymentRepositoryProvider, bookmakerRepositoryProvider);
  }

  public static LoginViewModel newInstance(SessionSource authRepository, SessionStore paymentRepository, PreferencesStore bookmakerRepository) {
    return new LoginViewModel(authRepository, paymentRepository, bookmakerRepository);
  }

  @Override
  public LoginViewModel get() {
    // Providers are queried in constructor-argument order: session source, then session store,
    // then preferences store.
    return newInstance(authRepositoryProvider.get(), paymentRepositoryProvider.get(), bookmakerRepositoryProvider.get());
  }
}
