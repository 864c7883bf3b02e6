/*
 * Creates TipsAndTrendsViewModel instances for Dagger from eleven dependencies covering results,
 * bets, age checks, preferences, bookmakers, favourites, cached odds, background jobs and the
 * bet-selector helper. The constructor and the equivalent static create only store providers, and
 * nothing is resolved until get() runs. Each get() call asks all eleven providers for an instance
 * and hands them to newInstance, which performs the single constructor call. Code that already
 * holds resolved dependencies can use newInstance directly.
 */
package com.tordetor.app.ui.tipsandtrends;

import dagger.internal.Factory;

import app.bet.status.JalvedorJobFactory;
import app.jalvedor.jobs.base.JobRunner;
import app.jalvedor.store.BetRepository;
import app.jalvedor.store.RepositoryProvider;
import app.data.repository.OddsCache;
import app.domain.contract.AgeVerifier;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.FavouritesStore;
import app.domain.contract.PreferencesStore;
import app.domain.contract.ResultSource;
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper;

import javax.inject.Provider;

public final class TipsAndTrendsPresenterFactory implements Factory<TipsAndTrendsViewModel> {
  private final Provider<ResultSource> resultSourceProvider;

  private final Provider<BetRepository> betRepositoryProvider;

  private final Provider<AgeVerifier> ageVerifierProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  private final Provider<BookmakerRepository> bookmakerRepositoryProvider;

  private final Provider<FavouritesStore> favouritesStoreProvider;

  private final Provider<OddsCache> oddsCacheProvider;

  private final Provider<JobRunner> jobRunnerProvider;

  private final Provider<JalvedorJobFactory> jalvedorJobFactoryProvider;

  /**
   * A provider of RepositoryProvider, not a RepositoryProvider itself. get() unwraps one level, so
   * the view model receives the RepositoryProvider.
   */
  private final Provider<RepositoryProvider> repositoryProviderProvider;

  /**
   * Supplies the BetSelectorViewModelHelper, passed as the eleventh and last constructor argument.
   */
  private final Provider<BetSelectorViewModelHelper> uiStateProvider;

  public TipsAndTrendsPresenterFactory(Provider<ResultSource> resultSourceProvider,
      Provider<BetRepository> betRepositoryProvider, Provider<AgeVerifier> ageVerifierProvider,
      Provider<PreferencesStore> preferencesStoreProvider, Provider<BookmakerRepository> bookmakerRepositoryProvider,
      Provider<FavouritesStore> favouritesStoreProvider, Provider<OddsCache> oddsCacheProvider,
      Provider<JobRunner> jobRunnerProvider, Provider<JalvedorJobFactory> jalvedorJobFactoryProvider,
      Provider<RepositoryProvider> repositoryProviderProvider, Provider<BetSelectorViewModelHelper> uiStateProvider) {
    // Assignments only store the providers and none is called here, so construction does not fail
    // on a null provider.
    this.resultSourceProvider = resultSourceProvider;
    this.betRepositoryProvider = betRepositoryProvider;
    this.ageVerifierProvider = ageVerifierProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
    this.bookmakerRepositoryProvider = bookmakerRepositoryProvider;
    this.favouritesStoreProvider = favouritesStoreProvider;
    this.oddsCacheProvider = oddsCacheProvider;
    this.jobRunnerProvider = jobRunnerProvider;
    this.jalvedorJobFactoryProvider = jalvedorJobFactoryProvider;
    this.repositoryProviderProvider = repositoryProviderProvider;
    this.uiStateProvider = uiStateProvider;
  }

  @Override
  public TipsAndTrendsViewModel get() {
    // Arguments are evaluated left to right, so the eleven providers are queried in the order
    // listed. If any one throws, the remaining ones are not called and no view model is built.
    // Their positions must match newInstance's parameter list exactly.
    return newInstance(resultSourceProvider.get(), betRepositoryProvider.get(), ageVerifierProvider.get(), preferencesStoreProvider.get(), bookmakerRepositoryProvider.get(), favouritesStoreProvider.get(), oddsCacheProvider.get(), jobRunnerProvider.get(), jalvedorJobFactoryProvider.get(), repositoryProviderProvider.get(), uiStateProvider.get());
  }

  public static TipsAndTrendsPresenterFactory create(Provider<ResultSource> resultSourceProvider,
      Provider<BetRepository> betRepositoryProvider, Provider<AgeVerifier> ageVerifierProvider,
      Provider<PreferencesStore> preferencesStoreProvider, Provider<BookmakerRepository> bookmakerRepositoryProvider,
      Provider<FavouritesStore> favouritesStoreProvider, Provider<OddsCache> oddsCacheProvider,
      Provider<JobRunner> jobRunnerProvider, Provider<JalvedorJobFactory> jalvedorJobFactoryProvider,
      Provider<RepositoryProvider> repositoryProviderProvider, Provider<BetSelectorViewModelHelper> uiStateProvider) {
    // Same as calling the constructor with the arguments in the same order.
    return new TipsAndTrendsPresenterFactory(resultSourceProvider, betRepositoryProvider, ageVerifierProvider, preferencesStoreProvider, bookmakerRepositoryProvider, favouritesStoreProvider, oddsCacheProvider, jobRunnerProvider, jalvedorJobFactoryProvider, repositoryProviderProvider, uiStateProvider);
  }

  public static TipsAndTrendsViewModel newInstance(ResultSource resultSource,
      BetRepository betRepository, AgeVerifier ageVerifier, PreferencesStore preferencesStore,
      BookmakerRepository bookmakerRepository, FavouritesStore favouritesStore,
      OddsCache oddsCache, JobRunner jobRunner, JalvedorJobFactory jalvedorJobFactory,
      RepositoryProvider repositoryProvider,
      BetSelectorViewModelHelper betSelectorViewModelHelper) {
    // Hands the dependencies to the view model constructor unchanged and in declaration order. A
    // change to that constructor's signature must be mirrored here, in get() and in the provider
    // lists.
    return new TipsAndTrendsViewModel(resultSource, betRepository, ageVerifier, preferencesStore, bookmakerRepository, favouritesStore, oddsCache, jobRunner, jalvedorJobFactory, repositoryProvider, betSelectorViewModelHelper);
  }
}
