/*
 * Builds a GolfMarketsViewModel from six providers. On each get() call, every provider is resolved
 * and the results go to newInstance in constructor order. create() and the public constructor
 * build the same factory, and newInstance skips the providers entirely. The provider field names
 * do not follow their types, so the type parameter decides which argument lands in which slot.
 */
package com.tordetor.app.ui.golf.details;

import dagger.internal.Factory;

import app.jalvedor.store.JalveDorRepository;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.LiveEventSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.SessionStore;
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper;

import javax.inject.Provider;

public final class DetailsPresenterFactory implements Factory<GolfMarketsViewModel> {
  private final Provider<LiveEventSource> sessionProvider;

  private final Provider<SessionStore> bettingProvider;

  private final Provider<BookmakerRepository> oddsProvider;

  private final Provider<JalveDorRepository> bookmarkProvider;

  private final Provider<BetSelectorViewModelHelper> settingsProvider;

  private final Provider<PreferencesStore> configProvider;

  public DetailsPresenterFactory(Provider<LiveEventSource> sessionProvider,
      Provider<SessionStore> bettingProvider, Provider<BookmakerRepository> oddsProvider,
      Provider<JalveDorRepository> bookmarkProvider,
      Provider<BetSelectorViewModelHelper> settingsProvider,
      Provider<PreferencesStore> configProvider) {
    this.sessionProvider = sessionProvider;
    this.bettingProvider = bettingProvider;
    this.oddsProvider = oddsProvider;
    this.bookmarkProvider = bookmarkProvider;
    this.settingsProvider = settingsProvider;
    this.configProvider = configProvider;
  }

  @Override
  public GolfMarketsViewModel get() {
    // Providers are read left to right on every call, and newInstance uses new, so each get()
    // returns a fresh view model. A provider that throws stops the build before the constructor
    // runs.
    return newInstance(sessionProvider.get(), bettingProvider.get(), oddsProvider.get(),
        bookmarkProvider.get(), settingsProvider.get(), configProvider.get());
  }

  public static DetailsPresenterFactory create(Provider<LiveEventSource> sessionProvider,
      Provider<SessionStore> bettingProvider, Provider<BookmakerRepository> oddsProvider,
      Provider<JalveDorRepository> bookmarkProvider,
      Provider<BetSelectorViewModelHelper> settingsProvider,
      Provider<PreferencesStore> configProvider) {
    return new DetailsPresenterFactory(sessionProvider, bettingProvider, oddsProvider, bookmarkProvider, settingsProvider, configProvider);
  }

  /**
   * Arguments are positional. session is the LiveEventSource, betting the SessionStore, odds the
   * BookmakerRepository, bookmark the JalveDorRepository, settings the BetSelectorViewModelHelper
   * and config the PreferencesStore.
   */
  public static GolfMarketsViewModel newInstance(LiveEventSource session, SessionStore betting,
      BookmakerRepository odds, JalveDorRepository bookmark, BetSelectorViewModelHelper settings,
      PreferencesStore config) {
    return new GolfMarketsViewModel(session, betting, odds, bookmark, settings, config);
  }
}
