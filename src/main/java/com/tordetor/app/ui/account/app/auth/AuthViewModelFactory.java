/*
 * Creates AuthBaseViewModel instances from four dependencies kept as providers: a SessionSource, a
 * SessionStore, a JalveDorSource and a PreferencesStore. Construction only stores the providers.
 * get() resolves each one in the order the view model's constructor takes them and passes them to
 * newInstance, so every call produces a new view model.
 */
package com.tordetor.app.ui.account.app.auth;

import dagger.internal.Factory;

import app.domain.contract.JalveDorSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.SessionSource;
import app.domain.contract.SessionStore;

import javax.inject.Provider;

public final class AuthViewModelFactory implements Factory<AuthBaseViewModel> {
  private final Provider<SessionSource> authRepositoryProvider;

  private final Provider<SessionStore> paymentRepositoryProvider;

  /**
   * Match these by type, not by field name: bookmakerRepositoryProvider yields the JalveDorSource
   * and sessionRepositoryProvider yields the PreferencesStore, the third and fourth constructor
   * arguments.
   */
  private final Provider<JalveDorSource> bookmakerRepositoryProvider;

  private final Provider<PreferencesStore> sessionRepositoryProvider;

  public AuthViewModelFactory(
      Provider<SessionSource> authRepositoryProvider,
      Provider<SessionStore> paymentRepositoryProvider,
      Provider<JalveDorSource> bookmakerRepositoryProvider,
      Provider<PreferencesStore> sessionRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.bookmakerRepositoryProvider = bookmakerRepositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  public static AuthViewModelFactory create(
      Provider<SessionSource> authRepositoryProvider,
      Provider<SessionStore> paymentRepositoryProvider,
      Provider<JalveDorSource> bookmakerRepositoryProvider,
      Provider<PreferencesStore> sessionRepositoryProvider) {
    return new AuthViewModelFactory(authRepositoryProvider, paymentRepositoryProvider, bookmakerRepositoryProvider, sessionRepositoryProvider);
  }

  /**
   * Arguments are positional and reach the constructor unchanged. A change to AuthBaseViewModel's
   * parameter list must therefore be mirrored here, in create and in get().
   */
  public static AuthBaseViewModel newInstance(SessionSource authRepository, SessionStore paymentRepository, JalveDorSource bookmakerRepository, PreferencesStore sessionRepository) {
    return new AuthBaseViewModel(authRepository, paymentRepository, bookmakerRepository, sessionRepository);
  }

  @Override
  public AuthBaseViewModel get() {
    return newInstance(authRepositoryProvider.get(), paymentRepositoryProvider.get(), bookmakerRepositoryProvider.get(), sessionRepositoryProvider.get());
  }
}
