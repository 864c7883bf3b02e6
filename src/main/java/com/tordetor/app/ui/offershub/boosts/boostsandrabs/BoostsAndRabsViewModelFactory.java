/*
 * Builds BoostsAndRabsViewModel instances from nine injected Provider objects, one for each
 * constructor dependency. create wraps the providers in a factory. Each get() call asks every
 * provider for a value in a fixed order and hands the nine results to newInstance, which calls the
 * view model constructor. Arguments travel strictly by position, so the constructor's provider
 * order, the order in which get() reads the fields and the parameter order of newInstance must
 * stay aligned.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs;

import dagger.internal.Factory;

import app.domain.contract.AccountSource;
import app.domain.contract.JalveDorSource;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.MarketSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.SessionStore;
import app.domain.contract.StatsSource;
import app.jalvedor.store.JalveDorRepository;
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper;

import javax.inject.Provider;

public final class BoostsAndRabsViewModelFactory implements Factory<BoostsAndRabsViewModel> {
    /**
     * Field names do not match their types. Each field holds the provider passed at the same
     * position: for example, offersRepository holds the MarketSource provider and resourceProvider
     * holds the BetSelectorViewModelHelper provider.
     */
    private final Provider<MarketSource> offersRepository;
    private final Provider<StatsSource> settingsRepository;
    private final Provider<BookmakerRepository> oddsRepository;
    private final Provider<AccountSource> dispatcherProvider;
    private final Provider<JalveDorSource> bettingHelper;
    private final Provider<JalveDorRepository> userSession;
    private final Provider<SessionStore> marketProvider;
    private final Provider<PreferencesStore> eventProvider;
    private final Provider<BetSelectorViewModelHelper> resourceProvider;

    /**
     * Stores the providers without calling them, so no dependency is obtained until get() runs.
     */
    public BoostsAndRabsViewModelFactory(Provider<MarketSource> provider, Provider<StatsSource> provider2,
                                         Provider<BookmakerRepository> provider3, Provider<AccountSource> provider4,
                                         Provider<JalveDorSource> provider5, Provider<JalveDorRepository> provider6,
                                         Provider<SessionStore> provider7, Provider<PreferencesStore> provider8,
                                         Provider<BetSelectorViewModelHelper> provider9) {
        this.offersRepository = provider;
        this.settingsRepository = provider2;
        this.oddsRepository = provider3;
        this.dispatcherProvider = provider4;
        this.bettingHelper = provider5;
        this.userSession = provider6;
        this.marketProvider = provider7;
        this.eventProvider = provider8;
        this.resourceProvider = provider9;
    }

    /**
     * Static entry point equal to calling the constructor; it adds no checks and returns a new
     * factory on each call.
     */
    public static BoostsAndRabsViewModelFactory create(Provider<MarketSource> provider, Provider<StatsSource> provider2,
                                                       Provider<BookmakerRepository> provider3, Provider<AccountSource> provider4,
                                                       Provider<JalveDorSource> provider5, Provider<JalveDorRepository> provider6,
                                                       Provider<SessionStore> provider7, Provider<PreferencesStore> provider8,
                                                       Provider<BetSelectorViewModelHelper> provider9) {
        return new BoostsAndRabsViewModelFactory(provider, provider2, provider3, provider4, provider5,
                provider6, provider7, provider8, provider9);
    }

    /**
     * Used when the caller already holds all nine dependencies; get() also goes through here, so
     * view model construction happens in one place.
     */
    public static BoostsAndRabsViewModel newInstance(MarketSource dataSourceRepository, StatsSource settingRepository,
                                                     BookmakerRepository oddsOffersRepository, AccountSource sessionContextProvider,
                                                     JalveDorSource jalveDorCreator, JalveDorRepository jalveDorRepository,
                                                     SessionStore filterListDataStore, PreferencesStore defaultPrefs,
                                                     BetSelectorViewModelHelper oddsHelper) {
        return new BoostsAndRabsViewModel(dataSourceRepository, settingRepository, oddsOffersRepository,
                sessionContextProvider, jalveDorCreator, jalveDorRepository, filterListDataStore,
                defaultPrefs, oddsHelper);
    }

    @Override
    public BoostsAndRabsViewModel get() {
        // Each call reads every provider once and returns a new view model. Whether dependencies
        // are shared between view models depends on how the providers themselves are scoped.
        return newInstance(this.offersRepository.get(), this.settingsRepository.get(),
                this.oddsRepository.get(), this.dispatcherProvider.get(),
                this.bettingHelper.get(), this.userSession.get(),
                this.marketProvider.get(), this.eventProvider.get(),
                this.resourceProvider.get());
    }
}
