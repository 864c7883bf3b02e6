/*
 * Builds RaceDetailsViewModel objects for Dagger from six providers. The providers are stored
 * once, through the constructor or create, and every get() call pulls one value from each provider
 * and passes them to newInstance, which calls the view model constructor. The six values always
 * travel in one fixed order: OddsHistorySource, PromotedOfferSource, BookmakerRepository,
 * PreferencesStore, RepositoryProvider, FavouritesStore.
 */
package com.tordetor.app.ui.racedetails;

import dagger.internal.Factory;

import app.jalvedor.store.RepositoryProvider;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.FavouritesStore;
import app.domain.contract.OddsHistorySource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.PromotedOfferSource;

import javax.inject.Provider;

public final class RaceDetailsFactory implements Factory<RaceDetailsViewModel> {
    /**
     * Supplies the first view model argument, an OddsHistorySource. The other five provider fields
     * follow the same order as the parameters of newInstance.
     */
    private final Provider<OddsHistorySource> hostProvider;

    private final Provider<PromotedOfferSource> detailsProvider;

    private final Provider<BookmakerRepository> timerProvider;

    private final Provider<PreferencesStore> raceProvider;

    private final Provider<RepositoryProvider> settingsProvider;

    private final Provider<FavouritesStore> sessionProvider;

    public RaceDetailsFactory(Provider<OddsHistorySource> hostProvider,
                              Provider<PromotedOfferSource> detailsProvider,
                              Provider<BookmakerRepository> timerProvider,
                              Provider<PreferencesStore> raceProvider,
                              Provider<RepositoryProvider> settingsProvider,
                              Provider<FavouritesStore> sessionProvider) {
        // No provider is checked for null here, so a null one fails only when get() first calls
        // it.
        this.hostProvider = hostProvider;
        this.detailsProvider = detailsProvider;
        this.timerProvider = timerProvider;
        this.raceProvider = raceProvider;
        this.settingsProvider = settingsProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public RaceDetailsViewModel get() {
        // Every call asks all six providers again, so each call yields a new view model. Whether
        // its dependencies are shared between view models depends on how each provider is bound.
        return newInstance(hostProvider.get(), detailsProvider.get(), timerProvider.get(), raceProvider.get(), settingsProvider.get(), sessionProvider.get());
    }

    /**
     * Static entry that does the same as the constructor, taking the providers in the same order.
     */
    public static RaceDetailsFactory create(Provider<OddsHistorySource> hostProvider,
                                            Provider<PromotedOfferSource> detailsProvider,
                                            Provider<BookmakerRepository> timerProvider,
                                            Provider<PreferencesStore> raceProvider,
                                            Provider<RepositoryProvider> settingsProvider,
                                            Provider<FavouritesStore> sessionProvider) {
        return new RaceDetailsFactory(hostProvider, detailsProvider, timerProvider, raceProvider, settingsProvider, sessionProvider);
    }

    /**
     * Builds a view model from ready values without going through any provider. Its parameter
     * order must match the RaceDetailsViewModel constructor.
     */
    public static RaceDetailsViewModel newInstance(OddsHistorySource host,
                                                   PromotedOfferSource details,
                                                   BookmakerRepository timer,
                                                   PreferencesStore race,
                                                   RepositoryProvider settings,
                                                   FavouritesStore session) {
        return new RaceDetailsViewModel(host, details, timer, race, settings, session);
    }
}
