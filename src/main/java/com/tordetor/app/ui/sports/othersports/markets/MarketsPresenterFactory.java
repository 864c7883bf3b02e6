/*
 * Supplies OtherSportsSubeventMarketsViewModel instances through Dagger's Factory contract. The
 * constructor, or the static create, keeps six providers without resolving them. get() resolves
 * each provider and hands the results to newInstance, which calls the view model constructor.
 * Callers that already hold the six dependencies can call newInstance directly and skip the
 * providers altogether.
 */
package com.tordetor.app.ui.sports.othersports.markets;

import dagger.internal.Factory;

import app.jalvedor.store.JalveDorRepository;
import app.data.repository.AppPreferencesStore;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.GolfCardSource;
import app.domain.contract.PreferencesStore;
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper;

import javax.inject.Provider;

public final class MarketsPresenterFactory implements Factory<OtherSportsSubeventMarketsViewModel> {
  private final Provider<GolfCardSource> golfCardSourceProvider;

  private final Provider<JalveDorRepository> jalveDorRepositoryProvider;

  private final Provider<BookmakerRepository> bookmakerRepositoryProvider;

  private final Provider<AppPreferencesStore> appPreferencesStoreProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  /**
   * Supplies the BetSelectorViewModelHelper, which newInstance passes as the last constructor
   * argument.
   */
  private final Provider<BetSelectorViewModelHelper> uiStateProvider;

  public MarketsPresenterFactory(Provider<GolfCardSource> golfCardSourceProvider,
      Provider<JalveDorRepository> jalveDorRepositoryProvider, Provider<BookmakerRepository> bookmakerRepositoryProvider,
      Provider<AppPreferencesStore> appPreferencesStoreProvider, Provider<PreferencesStore> preferencesStoreProvider,
      Provider<BetSelectorViewModelHelper> uiStateProvider) {
    // Providers are stored as given with no null checks, so a missing one only surfaces as an
    // exception once get() runs.
    this.golfCardSourceProvider = golfCardSourceProvider;
    this.jalveDorRepositoryProvider = jalveDorRepositoryProvider;
    this.bookmakerRepositoryProvider = bookmakerRepositoryProvider;
    this.appPreferencesStoreProvider = appPreferencesStoreProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
    this.uiStateProvider = uiStateProvider;
  }

  @Override
  public OtherSportsSubeventMarketsViewModel get() {
    // Java evaluates these arguments left to right, so the six providers are queried in field
    // order on each call and a new view model is built every time. The argument order must match
    // newInstance's parameter list.
    return newInstance(golfCardSourceProvider.get(), jalveDorRepositoryProvider.get(), bookmakerRepositoryProvider.get(), appPreferencesStoreProvider.get(), preferencesStoreProvider.get(), uiStateProvider.get());
  }

  public static MarketsPresenterFactory create(Provider<GolfCardSource> golfCardSourceProvider,
      Provider<JalveDorRepository> jalveDorRepositoryProvider, Provider<BookmakerRepository> bookmakerRepositoryProvider,
      Provider<AppPreferencesStore> appPreferencesStoreProvider, Provider<PreferencesStore> preferencesStoreProvider,
      Provider<BetSelectorViewModelHelper> uiStateProvider) {
    // Equivalent to calling the constructor; it adds no caching or scoping.
    return new MarketsPresenterFactory(golfCardSourceProvider, jalveDorRepositoryProvider, bookmakerRepositoryProvider, appPreferencesStoreProvider, preferencesStoreProvider, uiStateProvider);
  }

  public static OtherSportsSubeventMarketsViewModel newInstance(GolfCardSource golfCardSource,
      JalveDorRepository jalveDorRepository, BookmakerRepository bookmakerRepository,
      AppPreferencesStore appPreferencesStore, PreferencesStore preferencesStore,
      BetSelectorViewModelHelper betSelectorViewModelHelper) {
    // Passes the dependencies through unchanged, in the same order the view model constructor
    // declares them.
    return new OtherSportsSubeventMarketsViewModel(golfCardSource, jalveDorRepository, bookmakerRepository, appPreferencesStore, preferencesStore, betSelectorViewModelHelper);
  }
}
