/*
 * Creates BookmakerManageDetailsViewModel objects from three providers: a CredentialSource, a
 * PreferencesStore and a PersistenceManager. get() resolves each provider per call and passes the
 * values in that order. create() wraps providers in a factory, and newInstance() takes resolved
 * values directly.
 */
package com.tordetor.app.ui.account.bookmakers.manage;

import app.persistence.bets.PersistenceManager;
import app.domain.contract.CredentialSource;
import app.domain.contract.PreferencesStore;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManagePresenterFactory implements Factory<BookmakerManageDetailsViewModel> {
  /**
   * Supplies the CredentialSource, which is the view model's first constructor argument.
   */
  private final Provider<CredentialSource> bookmakerRepositoryProvider;

  private final Provider<PreferencesStore> resourcesProvider;

  private final Provider<PersistenceManager> analyticsProvider;

  public ManagePresenterFactory(
      Provider<CredentialSource> bookmakerRepositoryProvider,
      Provider<PreferencesStore> resourcesProvider,
      Provider<PersistenceManager> analyticsProvider) {
    this.bookmakerRepositoryProvider = bookmakerRepositoryProvider;
    this.resourcesProvider = resourcesProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public BookmakerManageDetailsViewModel get() {
    // Argument order is credential source, preferences store, then persistence manager; it must
    // track the view model constructor.
    return
        new BookmakerManageDetailsViewModel(
            bookmakerRepositoryProvider.get(),
            resourcesProvider.get(),
            analyticsProvider.get());
  }

  public static ManagePresenterFactory create(
      Provider<CredentialSource> bookmakerRepositoryProvider,
      Provider<PreferencesStore> resourcesProvider,
      Provider<PersistenceManager> analyticsProvider) {
    return new ManagePresenterFactory(bookmakerRepositoryProvider, resourcesProvider, analyticsProvider);
  }

  /**
   * Direct construction path for callers that already hold all three dependencies.
   */
  public static BookmakerManageDetailsViewModel newInstance(
      CredentialSource bookmakerRepository,
      PreferencesStore resources,
      PersistenceManager analytics) {
    return new BookmakerManageDetailsViewModel(bookmakerRepository, resources, analytics);
  }
}
