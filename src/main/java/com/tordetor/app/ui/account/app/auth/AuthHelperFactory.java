/*
 * Builds an AccountIdentityViewModel from a SessionSource. The factory keeps a provider of the
 * source, and on each get() it resolves the provider and passes the result to newInstance, which
 * calls the constructor.
 */
package com.tordetor.app.ui.account.app.auth;

import dagger.internal.Factory;

import app.domain.contract.SessionSource;

import javax.inject.Provider;

public final class AuthHelperFactory implements Factory<AccountIdentityViewModel> {
  private final Provider<SessionSource> authRepositoryProvider;

  public AuthHelperFactory(Provider<SessionSource> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  public static AuthHelperFactory create(Provider<SessionSource> authRepositoryProvider) {
    return new AuthHelperFactory(authRepositoryProvider);
  }

  /**
   * Usable without a factory when the caller already holds the SessionSource, and get() also
   * routes through here.
   */
  public static AccountIdentityViewModel newInstance(SessionSource authRepository) {
    return new AccountIdentityViewModel(authRepository);
  }

  @Override
  public AccountIdentityViewModel get() {
    return newInstance(authRepositoryProvider.get());
  }
}
