/*
 * Builds BookmakerLoginViewModel objects from four providers: a lookup, a bookmaker repository, a
 * session store and a preferences store. The constructor just keeps the providers. get() resolves
 * all four on every call and passes them positionally to the view model. create() is a static
 * route to a new factory, and newInstance() builds from values the caller has already resolved.
 */
package com.tordetor.app.ui.account.bookmakers.login;

import app.domain.contract.BookmakerLookup;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.PreferencesStore;
import app.domain.contract.SessionStore;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenterFactory implements Factory<BookmakerLoginViewModel> {
  /**
   * Holds the BookmakerLookup provider, which supplies the first constructor argument in both
   * get() and newInstance().
   */
  private final Provider<BookmakerLookup> repositoryProvider;

  private final Provider<BookmakerRepository> bookmakerStoreProvider;

  private final Provider<SessionStore> statusProvider;

  private final Provider<PreferencesStore> resourcesProvider;

  public LoginPresenterFactory(
      Provider<BookmakerLookup> repositoryProvider,
      Provider<BookmakerRepository> bookmakerStoreProvider,
      Provider<SessionStore> statusProvider,
      Provider<PreferencesStore> resourcesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.bookmakerStoreProvider = bookmakerStoreProvider;
    this.statusProvider = statusProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public BookmakerLoginViewModel get() {
    // Resolution happens here rather than in the constructor, so each view model receives whatever
    // the providers return at the time it is created.
    return
        new BookmakerLoginViewModel(
            repositoryProvider.get(),
            bookmakerStoreProvider.get(),
            statusProvider.get(),
            resourcesProvider.get());
  }

  public static LoginPresenterFactory create(
      Provider<BookmakerLookup> repositoryProvider,
      Provider<BookmakerRepository> bookmakerStoreProvider,
      Provider<SessionStore> statusProvider,
      Provider<PreferencesStore> resourcesProvider) {
    return new LoginPresenterFactory(repositoryProvider, bookmakerStoreProvider, statusProvider, resourcesProvider);
  }

  /**
   * Builds the view model without going through providers; the parameter order mirrors get()
   * exactly.
   */
  public static BookmakerLoginViewModel newInstance(
      BookmakerLookup repository,
      BookmakerRepository bookmakerStore,
      SessionStore status,
      PreferencesStore resources) {
    return new BookmakerLoginViewModel(repository, bookmakerStore, status, resources);
  }
}
