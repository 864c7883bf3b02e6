/*
 * Builds OAuthWebViewModel instances for Dagger injection. The constructor or create stores three
 * providers; each get() call asks every provider for a value and passes the three to newInstance,
 * which runs the view model constructor. newInstance can also be called directly with ready
 * dependencies, bypassing the providers.
 */
package com.tordetor.app.ui.web;

import dagger.internal.Factory;

import app.domain.contract.BookmakerRepository;
import app.domain.contract.PreferencesStore;
import app.domain.contract.SessionStore;

import javax.inject.Provider;

public final class WebGatewayFactory implements Factory<OAuthWebViewModel> {
  /**
   * Supplies the BookmakerRepository passed as the first view model constructor argument.
   */
  private final Provider<BookmakerRepository> serviceProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  public WebGatewayFactory(Provider<BookmakerRepository> serviceProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<PreferencesStore> preferencesStoreProvider) {
    this.serviceProvider = serviceProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
  }

  /**
   * Equivalent to the constructor; argument order must stay repository, session store, preferences
   * store.
   */
  public static WebGatewayFactory create(Provider<BookmakerRepository> serviceProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<PreferencesStore> preferencesStoreProvider) {
    return new WebGatewayFactory(serviceProvider, sessionStoreProvider, preferencesStoreProvider);
  }

  public static OAuthWebViewModel newInstance(BookmakerRepository bookmakerRepository,
      SessionStore sessionStore, PreferencesStore preferencesStore) {
    return new OAuthWebViewModel(bookmakerRepository, sessionStore, preferencesStore);
  }

  @Override
  public OAuthWebViewModel get() {
    // Each call queries all three providers once, so whether view models share dependencies
    // depends on how those providers are scoped.
    return newInstance(serviceProvider.get(), sessionStoreProvider.get(), preferencesStoreProvider.get());
  }
}
