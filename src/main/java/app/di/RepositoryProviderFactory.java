/*
 * Adapts RepositoryModule.provideRepositoryProvider into a Factory so the graph can request a
 * RepositoryProvider. There are two paths. A caller can build the factory through create with one
 * provider per dependency, and each get() then resolves every provider and passes the values to
 * the static provideRepositoryProvider. A caller that already holds the values can call that
 * static method directly. The factory keeps only its final references and caches no result, so
 * each get() returns whatever the module builds on that call. Both paths end in the same null
 * check on the module's return.
 */
package app.di;

import app.jalvedor.store.AccumulatorRepository;
import app.jalvedor.store.DraveNorStore;
import app.jalvedor.store.BetRepository;
import app.jalvedor.store.MeetingsRepository;
import app.jalvedor.store.JalveDorDataSource;
import app.jalvedor.store.JalveDorRepository;
import app.jalvedor.store.BettingViewModel;
import app.jalvedor.store.CountHolder;
import app.jalvedor.store.RepositoryProvider;
import app.data.repository.AppPreferencesStore;
import app.data.repository.AppSession;
import app.data.repository.AuthRepository;
import app.data.repository.BookmakerCatalog;
import app.data.repository.BetSelectionStore;
import app.data.repository.ConfigStore;
import app.data.repository.OddsCache;
import app.data.repository.PreferencesRepository;
import app.data.repository.PromotionsRepository;
import app.data.repository.SessionManager;
import app.data.repository.Settings;
import app.data.repository.SportFilterRepository;
import app.data.repository.UserSession;
import app.data.repository.UserSettings;
import app.data.repository.WatchlistStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a RepositoryProvider from provideRepositoryProvider, which takes 23 dependencies. Match
 * them by declared type: names such as presenterProvider, which holds an AccumulatorRepository, do
 * not reflect the type they carry.
 */
public final class RepositoryProviderFactory implements Factory<RepositoryProvider> {
  /**
   * This one module instance serves every call; provideRepositoryProvider is invoked on it each
   * time get() runs.
   */
  private final RepositoryModule module;

  /**
   * Supplies argument 1 of provideRepositoryProvider, a UserSettings, which get() resolves first.
   */
  private final Provider<UserSettings> accountRepositoryProvider;

  /**
   * Supplies argument 2, an AccumulatorRepository, the case the class comment points out.
   */
  private final Provider<AccumulatorRepository> presenterProvider;

  /**
   * Supplies argument 3, an OddsCache, resolved right after the AccumulatorRepository.
   */
  private final Provider<OddsCache> couponRepositoryProvider;

  /**
   * Supplies argument 4, an AuthRepository.
   */
  private final Provider<AuthRepository> eventSourceProvider;

  /**
   * Supplies argument 5, a MeetingsRepository from the jalvedor store package.
   */
  private final Provider<MeetingsRepository> marketPresenterProvider;

  /**
   * Supplies argument 6, an AppSession; the UserSession at argument 21 is a separate type.
   */
  private final Provider<AppSession> feedSourceProvider;

  /**
   * Supplies argument 7, a BettingViewModel, which the module receives like any other dependency.
   */
  private final Provider<BettingViewModel> oddsPresenterProvider;

  /**
   * Supplies argument 8, a BookmakerCatalog, the same type PromotionsRepositoryFactory passes to
   * its own module.
   */
  private final Provider<BookmakerCatalog> selectionSourceProvider;

  /**
   * Supplies argument 9, a SportFilterRepository, resolved between the BookmakerCatalog and the
   * DraveNorStore.
   */
  private final Provider<SportFilterRepository> oddsRepositoryProvider;

  /**
   * Supplies argument 10, a DraveNorStore; its name shares the account prefix with argument 1, yet
   * the two carry a DraveNorStore and a UserSettings.
   */
  private final Provider<DraveNorStore> accountPresenterProvider;

  /**
   * Supplies argument 11, a BetSelectionStore; despite its name it is not a second source of the
   * BookmakerCatalog held by selectionSourceProvider.
   */
  private final Provider<BetSelectionStore> selectionSourceTwoProvider;

  /**
   * Supplies argument 12, a BetRepository, placed directly before the CountHolder.
   */
  private final Provider<BetRepository> headerPresenterProvider;

  /**
   * Supplies argument 13, a CountHolder.
   */
  private final Provider<CountHolder> selectionPresenterProvider;

  /**
   * Supplies argument 14, a JalveDorRepository; the JalveDorDataSource follows at argument 15, and
   * the pair keeps that order everywhere the list appears.
   */
  private final Provider<JalveDorRepository> footerPresenterProvider;

  /**
   * Supplies argument 15, a JalveDorDataSource.
   */
  private final Provider<JalveDorDataSource> listPresenterProvider;

  /**
   * Supplies argument 16, a SessionManager.
   */
  private final Provider<SessionManager> marketSourceProvider;

  /**
   * Supplies argument 17, a Settings; the UserSettings at argument 1 is a different type.
   */
  private final Provider<Settings> priceSourceProvider;

  /**
   * Supplies argument 18, a ConfigStore.
   */
  private final Provider<ConfigStore> oddsSourceProvider;

  /**
   * Supplies argument 19, an AppPreferencesStore, which is also an input of
   * PromotionsRepositoryFactory.
   */
  private final Provider<AppPreferencesStore> timeSourceProvider;

  /**
   * Supplies argument 20, a PromotionsRepository, the type PromotionsRepositoryFactory supplies;
   * that factory's inputs overlap with arguments 8, 19 and 22 here.
   */
  private final Provider<PromotionsRepository> sportSourceProvider;

  /**
   * Supplies argument 21, a UserSession.
   */
  private final Provider<UserSession> leagueSourceProvider;

  /**
   * Supplies argument 22, a PreferencesRepository, which is also an input of
   * PromotionsRepositoryFactory.
   */
  private final Provider<PreferencesRepository> dataSourceProvider;

  /**
   * Supplies argument 23, a WatchlistStore, the last value get() resolves.
   */
  private final Provider<WatchlistStore> resultSourceProvider;

  /**
   * The 23 providers are kept in the same order as provideRepositoryProvider's parameters. Nothing
   * is resolved or checked here, so a null provider surfaces only in get().
   */
  public RepositoryProviderFactory(RepositoryModule module,
      Provider<UserSettings> accountRepositoryProvider,
      Provider<AccumulatorRepository> presenterProvider,
      Provider<OddsCache> couponRepositoryProvider,
      Provider<AuthRepository> eventSourceProvider,
      Provider<MeetingsRepository> marketPresenterProvider,
      Provider<AppSession> feedSourceProvider,
      Provider<BettingViewModel> oddsPresenterProvider,
      Provider<BookmakerCatalog> selectionSourceProvider,
      Provider<SportFilterRepository> oddsRepositoryProvider,
      Provider<DraveNorStore> accountPresenterProvider,
      Provider<BetSelectionStore> selectionSourceTwoProvider,
      Provider<BetRepository> headerPresenterProvider,
      Provider<CountHolder> selectionPresenterProvider,
      Provider<JalveDorRepository> footerPresenterProvider,
      Provider<JalveDorDataSource> listPresenterProvider,
      Provider<SessionManager> marketSourceProvider,
      Provider<Settings> priceSourceProvider,
      Provider<ConfigStore> oddsSourceProvider,
      Provider<AppPreferencesStore> timeSourceProvider,
      Provider<PromotionsRepository> sportSourceProvider,
      Provider<UserSession> leagueSourceProvider,
      Provider<PreferencesRepository> dataSourceProvider,
      Provider<WatchlistStore> resultSourceProvider) {
    // The module is stored as given; a null module fails only when get() or the static method
    // calls provideRepositoryProvider on it.
    this.module = module;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.presenterProvider = presenterProvider;
    this.couponRepositoryProvider = couponRepositoryProvider;
    this.eventSourceProvider = eventSourceProvider;
    this.marketPresenterProvider = marketPresenterProvider;
    this.feedSourceProvider = feedSourceProvider;
    this.oddsPresenterProvider = oddsPresenterProvider;
    this.selectionSourceProvider = selectionSourceProvider;
    this.oddsRepositoryProvider = oddsRepositoryProvider;
    this.accountPresenterProvider = accountPresenterProvider;
    this.selectionSourceTwoProvider = selectionSourceTwoProvider;
    this.headerPresenterProvider = headerPresenterProvider;
    this.selectionPresenterProvider = selectionPresenterProvider;
    this.footerPresenterProvider = footerPresenterProvider;
    this.listPresenterProvider = listPresenterProvider;
    this.marketSourceProvider = marketSourceProvider;
    this.priceSourceProvider = priceSourceProvider;
    this.oddsSourceProvider = oddsSourceProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.sportSourceProvider = sportSourceProvider;
    this.leagueSourceProvider = leagueSourceProvider;
    this.dataSourceProvider = dataSourceProvider;
    // Each assignment pairs a field with the parameter of the same name, so the order of these
    // lines does not matter, unlike the argument order in create and get.
    this.resultSourceProvider = resultSourceProvider;
  }

  /**
   * Takes the same 24 arguments as the constructor, in the same order. Adding or removing a
   * dependency means changing the constructor, create, provideMainViewModel and get together.
   */
  public static RepositoryProviderFactory create(RepositoryModule module,
      Provider<UserSettings> accountRepositoryProvider,
      Provider<AccumulatorRepository> presenterProvider,
      Provider<OddsCache> couponRepositoryProvider,
      Provider<AuthRepository> eventSourceProvider,
      Provider<MeetingsRepository> marketPresenterProvider,
      Provider<AppSession> feedSourceProvider,
      Provider<BettingViewModel> oddsPresenterProvider,
      Provider<BookmakerCatalog> selectionSourceProvider,
      Provider<SportFilterRepository> oddsRepositoryProvider,
      Provider<DraveNorStore> accountPresenterProvider,
      Provider<BetSelectionStore> selectionSourceTwoProvider,
      Provider<BetRepository> headerPresenterProvider,
      Provider<CountHolder> selectionPresenterProvider,
      Provider<JalveDorRepository> footerPresenterProvider,
      Provider<JalveDorDataSource> listPresenterProvider,
      Provider<SessionManager> marketSourceProvider,
      Provider<Settings> priceSourceProvider,
      Provider<ConfigStore> oddsSourceProvider,
      Provider<AppPreferencesStore> timeSourceProvider,
      Provider<PromotionsRepository> sportSourceProvider,
      Provider<UserSession> leagueSourceProvider,
      Provider<PreferencesRepository> dataSourceProvider,
      Provider<WatchlistStore> resultSourceProvider) {
    // Argument order must equal the constructor's parameter list; in a list this long a misplaced
    // position is easy to miss.
    return new RepositoryProviderFactory(module, accountRepositoryProvider, presenterProvider, couponRepositoryProvider, eventSourceProvider, marketPresenterProvider, feedSourceProvider, oddsPresenterProvider, selectionSourceProvider, oddsRepositoryProvider, accountPresenterProvider, selectionSourceTwoProvider, headerPresenterProvider, selectionPresenterProvider, footerPresenterProvider, listPresenterProvider, marketSourceProvider, priceSourceProvider, oddsSourceProvider, timeSourceProvider, sportSourceProvider, leagueSourceProvider, dataSourceProvider, resultSourceProvider);
  }

  /**
   * Parameters map one to one, in order, onto provideRepositoryProvider; callers that already hold
   * all 23 values can use this without any providers.
   */
  public static RepositoryProvider provideRepositoryProvider(RepositoryModule module,
      UserSettings accountRepository, AccumulatorRepository presenter, OddsCache couponRepository,
      AuthRepository eventSource, MeetingsRepository marketPresenter, AppSession feedSource,
      BettingViewModel oddsPresenter, BookmakerCatalog selectionSource,
      SportFilterRepository oddsRepository, DraveNorStore accountPresenter,
      BetSelectionStore selectionSourceTwo, BetRepository headerPresenter,
      CountHolder selectionPresenter, JalveDorRepository footerPresenter,
      JalveDorDataSource listPresenter, SessionManager marketSource, Settings priceSource,
      ConfigStore oddsSource, AppPreferencesStore timeSource, PromotionsRepository sportSource,
      UserSession leagueSource, PreferencesRepository dataSource, WatchlistStore resultSource) {
    // A null RepositoryProvider throws NullPointerException with this message before any caller
    // sees it.
    return Preconditions.checkNotNull(module.provideRepositoryProvider(accountRepository, presenter, couponRepository, eventSource, marketPresenter, feedSource, oddsPresenter, selectionSource, oddsRepository, accountPresenter, selectionSourceTwo, headerPresenter, selectionPresenter, footerPresenter, listPresenter, marketSource, priceSource, oddsSource, timeSource, sportSource, leagueSource, dataSource, resultSource), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Resolves all 23 providers on every call before the module method runs. Java evaluates them
   * left to right, from accountRepositoryProvider to resultSourceProvider. If one throws, the
   * earlier ones have already been resolved and provideRepositoryProvider is not called.
   */
  @Override
  public RepositoryProvider get() {
    // For example, if timeSourceProvider, which supplies argument 19, throws, then arguments 1 to
    // 18 have already been resolved and arguments 20 to 23 are never requested. Each provider's
    // get() runs anew on every call, so two calls may pass the module different instances.
    return provideRepositoryProvider(module, accountRepositoryProvider.get(), presenterProvider.get(), couponRepositoryProvider.get(), eventSourceProvider.get(), marketPresenterProvider.get(), feedSourceProvider.get(), oddsPresenterProvider.get(), selectionSourceProvider.get(), oddsRepositoryProvider.get(), accountPresenterProvider.get(), selectionSourceTwoProvider.get(), headerPresenterProvider.get(), selectionPresenterProvider.get(), footerPresenterProvider.get(), listPresenterProvider.get(), marketSourceProvider.get(), priceSourceProvider.get(), oddsSourceProvider.get(), timeSourceProvider.get(), sportSourceProvider.get(), leagueSourceProvider.get(), dataSourceProvider.get(), resultSourceProvider.get());
  }
}
