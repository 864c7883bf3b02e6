/*
 * Creates SignupViewModel instances from a SessionSource, an AccountSource and a SessionStore,
 * each supplied by a provider stored at construction. get() resolves the three providers afresh
 * and passes the results through newInstance to the constructor. Each call therefore yields a new
 * view model, and no dependency is looked up before get() runs.
 */
package com.tordetor.app.ui.account.app.auth;

import dagger.internal.Factory;

import app.domain.contract.AccountSource;
import app.domain.contract.SessionSource;
import app.domain.contract.SessionStore;

import javax.inject.Provider;

public final class SignupViewModelFactory implements Factory<SignupViewModel> {
  private final Provider<SessionSource> authRepositoryProvider;

  private final Provider<AccountSource> signupRepositoryProvider;

  private final Provider<SessionStore> sessionRepositoryProvider;

  public SignupViewModelFactory(
      Provider<SessionSource> authRepositoryProvider,
      Provider<AccountSource> signupRepositoryProvider,
      Provider<SessionStore> sessionRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.signupRepositoryProvider = signupRepositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  public static SignupViewModelFactory create(
      Provider<SessionSource> authRepositoryProvider,
      Provider<AccountSource> signupRepositoryProvider,
      Provider<SessionStore> sessionRepositoryProvider) {
    return new SignupViewModelFactory(authRepositoryProvider, signupRepositoryProvider, sessionRepositoryProvider);
  }

  public static SignupViewModel newInstance(SessionSource authRepository, AccountSource signupRepository, SessionStore sessionRepository) {
    return new SignupViewModel(authRepository, signupRepository, sessionRepository);
  }

  @Override
  public SignupViewModel get() {
    // Arguments are passed in the order session source, account source, session store, which
    // matches newInstance and the SignupViewModel constructor.
    return newInstance(authRepositoryProvider.get(), signupRepositoryProvider.get(), sessionRepositoryProvider.get());
  }
}
