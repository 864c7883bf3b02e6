/*
 * Builds BookmakerDetailViewModel instances under Dagger's Factory contract. The constructor only
 * stores four providers, and nothing is resolved until get() runs. get() pulls one value from each
 * provider and passes them to the view model constructor in a fixed order. The static create()
 * wraps the same four providers in a new factory. The static newInstance() takes already-resolved
 * dependencies instead, and ends in the identical constructor call.
 */
package com.tordetor.app.ui.account.bookmakers.detail;

import app.persistence.bets.PersistenceManager;
import app.domain.contract.BookieRemoteDataSource;
import app.domain.contract.BookmakerLookup;
import app.domain.contract.PreferencesStore;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailPresenterFactory implements Factory<BookmakerDetailViewModel> {
  /**
   * Supplies the BookmakerLookup that get() passes as the first constructor argument; the other
   * three fields follow in declaration order.
   */
  private final Provider<BookmakerLookup> repositoryProvider;

  private final Provider<BookieRemoteDataSource> navigatorProvider;

  private final Provider<PersistenceManager> analyticsProvider;

  private final Provider<PreferencesStore> resourcesProvider;

  public DetailPresenterFactory(
      Provider<BookmakerLookup> repositoryProvider,
      Provider<BookieRemoteDataSource> navigatorProvider,
      Provider<PersistenceManager> analyticsProvider,
      Provider<PreferencesStore> resourcesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.analyticsProvider = analyticsProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public BookmakerDetailViewModel get() {
    // Each call asks all four providers again, so whether two view models share a dependency
    // depends on how each provider is bound, not on this factory.
    return
        new BookmakerDetailViewModel(
            repositoryProvider.get(),
            navigatorProvider.get(),
            analyticsProvider.get(),
            resourcesProvider.get());
  }

  public static DetailPresenterFactory create(
      Provider<BookmakerLookup> repositoryProvider,
      Provider<BookieRemoteDataSource> navigatorProvider,
      Provider<PersistenceManager> analyticsProvider,
      Provider<PreferencesStore> resourcesProvider) {
    return new DetailPresenterFactory(repositoryProvider, navigatorProvider, analyticsProvider, resourcesProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build the view model without providers;
   * the argument order must match the constructor's.
   */
  public static BookmakerDetailViewModel newInstance(
      BookmakerLookup repository,
      BookieRemoteDataSource navigator,
      PersistenceManager analytics,
      PreferencesStore resources) {
    return new BookmakerDetailViewModel(repository, navigator, analytics, resources);
  }
}
