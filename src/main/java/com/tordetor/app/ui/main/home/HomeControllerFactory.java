/*
 * Builds HomeViewModel from ten providers. Each get() call resolves all of them and passes the ten
 * values to newInstance, which forwards them unchanged and in order to the HomeViewModel
 * constructor. create() wraps the public constructor, and newInstance can be used alone when the
 * dependencies are already at hand. Field and parameter names do not match their types (odds is an
 * AppSession, tip a UserSettings, bookmaker a JalveDorRepository), so wire by type.
 */
package com.tordetor.app.ui.main.home;

import dagger.internal.Factory;

import app.jalvedor.store.JalveDorRepository;
import app.data.repository.BetSettingsRepository;
import app.data.repository.UserSettings;
import app.data.repository.AppSession;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.ItemSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.PromotedOfferSource;
import app.domain.contract.SessionStore;
import app.domain.contract.StatsSource;

import javax.inject.Provider;

public final class HomeControllerFactory implements Factory<HomeViewModel> {
  /**
   * feedProvider gives the ItemSource and sportProvider the PromotedOfferSource. eventProvider and
   * marketProvider below give the StatsSource and the BookmakerRepository.
   */
  private final Provider<ItemSource> feedProvider;

  private final Provider<PromotedOfferSource> sportProvider;

  private final Provider<StatsSource> eventProvider;

  private final Provider<BookmakerRepository> marketProvider;

  private final Provider<AppSession> oddsProvider;

  private final Provider<UserSettings> tipProvider;

  private final Provider<JalveDorRepository> bookmakerProvider;

  /**
   * settingsProvider holds the PreferencesStore and configProvider the BetSettingsRepository.
   * These are two different types even though both names suggest settings.
   */
  private final Provider<PreferencesStore> settingsProvider;

  private final Provider<BetSettingsRepository> configProvider;

  /**
   * userProvider yields the SessionStore, the same type the golf details factory takes from its
   * bettingProvider.
   */
  private final Provider<SessionStore> userProvider;

  public HomeControllerFactory(Provider<ItemSource> feedProvider,
      Provider<PromotedOfferSource> sportProvider, Provider<StatsSource> eventProvider,
      Provider<BookmakerRepository> marketProvider, Provider<AppSession> oddsProvider,
      Provider<UserSettings> tipProvider, Provider<JalveDorRepository> bookmakerProvider,
      Provider<PreferencesStore> settingsProvider,
      Provider<BetSettingsRepository> configProvider, Provider<SessionStore> userProvider) {
    this.feedProvider = feedProvider;
    this.sportProvider = sportProvider;
    this.eventProvider = eventProvider;
    this.marketProvider = marketProvider;
    this.oddsProvider = oddsProvider;
    this.tipProvider = tipProvider;
    this.bookmakerProvider = bookmakerProvider;
    this.settingsProvider = settingsProvider;
    this.configProvider = configProvider;
    this.userProvider = userProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call reads every provider once, in constructor order, and builds a new HomeViewModel.
    // If any provider throws, no view model is created.
    return newInstance(feedProvider.get(), sportProvider.get(), eventProvider.get(), marketProvider.get(), oddsProvider.get(), tipProvider.get(), bookmakerProvider.get(), settingsProvider.get(), configProvider.get(), userProvider.get());
  }

  public static HomeControllerFactory create(Provider<ItemSource> feedProvider,
      Provider<PromotedOfferSource> sportProvider, Provider<StatsSource> eventProvider,
      Provider<BookmakerRepository> marketProvider, Provider<AppSession> oddsProvider,
      Provider<UserSettings> tipProvider, Provider<JalveDorRepository> bookmakerProvider,
      Provider<PreferencesStore> settingsProvider,
      Provider<BetSettingsRepository> configProvider, Provider<SessionStore> userProvider) {
    return new HomeControllerFactory(feedProvider, sportProvider, eventProvider, marketProvider, oddsProvider, tipProvider, bookmakerProvider, settingsProvider, configProvider, userProvider);
  }

  /**
   * Parameters map one to one onto the constructor arguments in the order given. A caller passing
   * already resolved objects must follow the types: odds is an AppSession, config a
   * BetSettingsRepository and user a SessionStore.
   */
  public static HomeViewModel newInstance(ItemSource feed, PromotedOfferSource sport,
      StatsSource event, BookmakerRepository market, AppSession odds, UserSettings tip,
      JalveDorRepository bookmaker, PreferencesStore settings, BetSettingsRepository config,
      SessionStore user) {
    return new HomeViewModel(feed, sport, event, market, odds, tip, bookmaker, settings, config, user);
  }
}
