/*
 * Creates BookmakerLoggedOutViewModel objects from two providers, a BookmakerSource and a
 * PreferencesStore. get() resolves both providers on each call, create() only wraps the providers
 * in a factory, and newInstance() builds directly from resolved values.
 */
package com.tordetor.app.ui.account.bookmakers.detail;

import app.domain.contract.BookmakerSource;
import app.domain.contract.PreferencesStore;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailSummaryFactory implements Factory<BookmakerLoggedOutViewModel> {
  private final Provider<BookmakerSource> summaryRepositoryProvider;

  private final Provider<PreferencesStore> resourcesProvider;

  public DetailSummaryFactory(
      Provider<BookmakerSource> summaryRepositoryProvider,
      Provider<PreferencesStore> resourcesProvider) {
    this.summaryRepositoryProvider = summaryRepositoryProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public BookmakerLoggedOutViewModel get() {
    // Resolves the source before the preferences store and passes them in that order; swapping
    // them would not compile, since the types differ.
    return
        new BookmakerLoggedOutViewModel(
            summaryRepositoryProvider.get(), resourcesProvider.get());
  }

  public static DetailSummaryFactory create(
      Provider<BookmakerSource> summaryRepositoryProvider,
      Provider<PreferencesStore> resourcesProvider) {
    return new DetailSummaryFactory(summaryRepositoryProvider, resourcesProvider);
  }

  public static BookmakerLoggedOutViewModel newInstance(
      BookmakerSource summaryRepository, PreferencesStore resources) {
    return new BookmakerLoggedOutViewModel(summaryRepository, resources);
  }
}
