/*
 * Produces PasswordManagerViewModel objects from five providers. These are a BookmakerSource, a
 * BookmakerRepository, a SessionStore, a BookmakerLoginWebHelper and a PreferencesStore. The
 * constructor only stores the providers. get() resolves all five per call and passes them in that
 * fixed order. create() wraps providers in a new factory, and newInstance() builds from values the
 * caller has already resolved.
 */
package com.tordetor.app.ui.account.bookmakers.passwordmanager;

import app.domain.contract.BookmakerRepository;
import app.domain.contract.BookmakerSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.SessionStore;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PromptFactory implements Factory<PasswordManagerViewModel> {
  private final Provider<BookmakerSource> repositoryProvider;

  private final Provider<BookmakerRepository> bookmakerRepositoryProvider;

  private final Provider<SessionStore> statusProvider;

  /**
   * Supplies the BookmakerLoginWebHelper, which is passed fourth, between the session store and
   * the preferences store.
   */
  private final Provider<BookmakerLoginWebHelper> promptProvider;

  private final Provider<PreferencesStore> resourcesProvider;

  public PromptFactory(
      Provider<BookmakerSource> repositoryProvider,
      Provider<BookmakerRepository> bookmakerRepositoryProvider,
      Provider<SessionStore> statusProvider,
      Provider<BookmakerLoginWebHelper> promptProvider,
      Provider<PreferencesStore> resourcesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.bookmakerRepositoryProvider = bookmakerRepositoryProvider;
    this.statusProvider = statusProvider;
    this.promptProvider = promptProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public PasswordManagerViewModel get() {
    // Every call resolves all five providers, so the view model receives whatever the providers
    // return at the moment it is created.
    return
        new PasswordManagerViewModel(
            repositoryProvider.get(),
            bookmakerRepositoryProvider.get(),
            statusProvider.get(),
            promptProvider.get(),
            resourcesProvider.get());
  }

  public static PromptFactory create(
      Provider<BookmakerSource> repositoryProvider,
      Provider<BookmakerRepository> bookmakerRepositoryProvider,
      Provider<SessionStore> statusProvider,
      Provider<BookmakerLoginWebHelper> promptProvider,
      Provider<PreferencesStore> resourcesProvider) {
    return new PromptFactory(repositoryProvider, bookmakerRepositoryProvider, statusProvider, promptProvider, resourcesProvider);
  }

  /**
   * Bypasses providers entirely; the parameter order must stay in step with the view model
   * constructor and with get().
   */
  public static PasswordManagerViewModel newInstance(
      BookmakerSource repository,
      BookmakerRepository bookmakerRepository,
      SessionStore status,
      BookmakerLoginWebHelper prompt,
      PreferencesStore resources) {
    return new PasswordManagerViewModel(repository, bookmakerRepository, status, prompt, resources);
  }
}
