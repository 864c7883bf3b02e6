/*
 * Dagger obtains OffersViewModel instances through this factory. The six providers are stored
 * once, by the constructor or by create, and are not read until get() runs. Each get() then asks
 * every provider for one value and passes the six values to newInstance. Nothing is cached here,
 * so each call gives a distinct view model. Whether the dependencies themselves are fresh or
 * shared depends on how each provider was bound.
 */
package app.offers;

import dagger.internal.Factory;

import app.jalvedor.store.JalveDorRepository;
import app.data.repository.UserSettings;
import app.domain.contract.EventDataSource;
import app.domain.contract.OfferSource;
import app.domain.contract.PreferencesStore;

import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper;

import javax.inject.Provider;

/**
 * Produces a new OffersViewModel on each get(), reading all six providers in constructor order.
 */
public final class OffersViewModelFactory implements Factory<OffersViewModel> {
  private final Provider<OfferSource> sourceProvider;

  private final Provider<EventDataSource> queryProvider;

  /**
   * Supplies the JalveDorRepository that goes in as the third view model argument.
   */
  private final Provider<JalveDorRepository> filterProvider;

  /**
   * Supplies the UserSettings that goes in as the fourth argument.
   */
  private final Provider<UserSettings> cacheProvider;

  /**
   * Supplies the BetSelectorViewModelHelper that goes in as the fifth argument.
   */
  private final Provider<BetSelectorViewModelHelper> themeProvider;

  /**
   * Supplies the PreferencesStore that goes in as the sixth and last argument.
   */
  private final Provider<PreferencesStore> settingsProvider;

  public OffersViewModelFactory(Provider<OfferSource> sourceProvider,
      Provider<EventDataSource> queryProvider, Provider<JalveDorRepository> filterProvider,
      Provider<UserSettings> cacheProvider, Provider<BetSelectorViewModelHelper> themeProvider,
      Provider<PreferencesStore> settingsProvider) {
    // No provider is checked for null here, so a null one fails only when get() calls it.
    this.sourceProvider = sourceProvider;
    this.queryProvider = queryProvider;
    this.filterProvider = filterProvider;
    this.cacheProvider = cacheProvider;
    this.themeProvider = themeProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * This does the same as the constructor, and no provider is read yet.
   */
  public static OffersViewModelFactory create(Provider<OfferSource> sourceProvider,
      Provider<EventDataSource> queryProvider, Provider<JalveDorRepository> filterProvider,
      Provider<UserSettings> cacheProvider, Provider<BetSelectorViewModelHelper> themeProvider,
      Provider<PreferencesStore> settingsProvider) {
    return new OffersViewModelFactory(sourceProvider, queryProvider, filterProvider, cacheProvider, themeProvider, settingsProvider);
  }

  /**
   * The six arguments pass straight through in this order, so reordering the OffersViewModel
   * constructor parameters needs the same change here, in create and in get.
   */
  public static OffersViewModel newInstance(OfferSource source, EventDataSource query,
      JalveDorRepository filter, UserSettings cache, BetSelectorViewModelHelper theme,
      PreferencesStore settings) {
    return new OffersViewModel(source, query, filter, cache, theme, settings);
  }

  @Override
  public OffersViewModel get() {
    // Java evaluates these calls left to right, so the providers run in argument order.
    return newInstance(sourceProvider.get(), queryProvider.get(), filterProvider.get(), cacheProvider.get(), themeProvider.get(), settingsProvider.get());
  }
}
