/*
 * Builds MainViewModel from eleven providers. get() resolves every provider once and forwards the
 * eleven values to newInstance, which passes them to the MainViewModel constructor in the same
 * order. create() only wraps the public constructor. Keeping one parameter order across the
 * constructor, create, get and newInstance is what keeps each dependency in the right slot. The
 * names give no help here, as the existing note on newInstance shows.
 */
package com.tordetor.app.ui.main;

import dagger.internal.Factory;

import app.bet.status.JalvedorJobFactory;
import app.jalvedor.jobs.base.JobRunner;
import app.jalvedor.store.RepositoryProvider;
import app.domain.contract.AgeVerifier;
import app.domain.contract.JalveDorSource;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.PreferencesStore;
import app.domain.contract.StatsSource;
import app.data.repository.BetSettingsRepository;
import app.data.repository.LoginRepository;
import app.data.repository.PreferencesRepository;

import javax.inject.Provider;

public final class MainPresenterFactory implements Factory<MainViewModel> {
  /**
   * Supplies the StatsSource that newInstance receives as navigator. Here too, only the type
   * parameter tells what the field holds.
   */
  private final Provider<StatsSource> navigatorProvider;

  private final Provider<JalveDorSource> jalveDorProvider;

  /**
   * gamesProvider yields the AgeVerifier, and offersProvider below yields the PreferencesStore.
   */
  private final Provider<AgeVerifier> gamesProvider;

  private final Provider<PreferencesStore> offersProvider;

  private final Provider<BetSettingsRepository> tipsProvider;

  /**
   * settingsProvider supplies a PreferencesRepository, while tipsProvider above supplies a
   * BetSettingsRepository. Both are distinct from the PreferencesStore held by offersProvider.
   */
  private final Provider<PreferencesRepository> settingsProvider;

  private final Provider<BookmakerRepository> eventsProvider;

  private final Provider<JobRunner> promotionsProvider;

  private final Provider<JalvedorJobFactory> accountProvider;

  /**
   * preferencesProvider supplies a RepositoryProvider, not one of the preference types.
   * userProvider below supplies the LoginRepository.
   */
  private final Provider<RepositoryProvider> preferencesProvider;

  private final Provider<LoginRepository> userProvider;

  public MainPresenterFactory(Provider<StatsSource> navigatorProvider,
      Provider<JalveDorSource> jalveDorProvider, Provider<AgeVerifier> gamesProvider,
      Provider<PreferencesStore> offersProvider, Provider<BetSettingsRepository> tipsProvider,
      Provider<PreferencesRepository> settingsProvider,
      Provider<BookmakerRepository> eventsProvider, Provider<JobRunner> promotionsProvider,
      Provider<JalvedorJobFactory> accountProvider,
      Provider<RepositoryProvider> preferencesProvider, Provider<LoginRepository> userProvider) {
    this.navigatorProvider = navigatorProvider;
    this.jalveDorProvider = jalveDorProvider;
    this.gamesProvider = gamesProvider;
    this.offersProvider = offersProvider;
    this.tipsProvider = tipsProvider;
    this.settingsProvider = settingsProvider;
    this.eventsProvider = eventsProvider;
    this.promotionsProvider = promotionsProvider;
    this.accountProvider = accountProvider;
    this.preferencesProvider = preferencesProvider;
    this.userProvider = userProvider;
  }

  @Override
  public MainViewModel get() {
    // Providers are resolved first to eleventh in newInstance's parameter order, and a new view
    // model is built on every call. newInstance's eleven parameter types are all distinct, so
    // type, not name, identifies each slot.
    return newInstance(navigatorProvider.get(), jalveDorProvider.get(), gamesProvider.get(), offersProvider.get(), tipsProvider.get(), settingsProvider.get(), eventsProvider.get(), promotionsProvider.get(), accountProvider.get(), preferencesProvider.get(), userProvider.get());
  }

  public static MainPresenterFactory create(Provider<StatsSource> navigatorProvider,
      Provider<JalveDorSource> jalveDorProvider, Provider<AgeVerifier> gamesProvider,
      Provider<PreferencesStore> offersProvider, Provider<BetSettingsRepository> tipsProvider,
      Provider<PreferencesRepository> settingsProvider,
      Provider<BookmakerRepository> eventsProvider, Provider<JobRunner> promotionsProvider,
      Provider<JalvedorJobFactory> accountProvider,
      Provider<RepositoryProvider> preferencesProvider, Provider<LoginRepository> userProvider) {
    // Equivalent to calling the constructor. The argument order must match the constructor's
    // exactly, because every provider is stored by position.
    return new MainPresenterFactory(navigatorProvider, jalveDorProvider, gamesProvider, offersProvider, tipsProvider, settingsProvider, eventsProvider, promotionsProvider, accountProvider, preferencesProvider, userProvider);
  }

  /**
   * Builds the view model from already resolved dependencies, bypassing the providers. Wire by
   * type rather than by name: navigator is a StatsSource, promotions a JobRunner, and account a
   * JalvedorJobFactory.
   */
  public static MainViewModel newInstance(StatsSource navigator, JalveDorSource jalveDor,
      AgeVerifier games, PreferencesStore offers, BetSettingsRepository tips,
      PreferencesRepository settings, BookmakerRepository events, JobRunner promotions,
      JalvedorJobFactory account, RepositoryProvider preferences, LoginRepository user) {
    return new MainViewModel(navigator, jalveDor, games, offers, tips, settings, events, promotions, account, preferences, user);
  }
}
