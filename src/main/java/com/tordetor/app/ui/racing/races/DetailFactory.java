/*
 * Supplies RacesViewModel instances for dependency injection in two steps. get() fetches six
 * dependencies and constructs the view model through newInstance, then fetches the Clock and sets
 * it through DetailPresenterMembersInjector. Only get() does both steps, so code that calls
 * newInstance directly gets a view model without this factory's clock. Providers are held unopened
 * until get() runs, and each get() call builds a new instance.
 */
package com.tordetor.app.ui.racing.races;

import dagger.internal.Factory;

import org.threeten.bp.Clock;
import app.jalvedor.store.RepositoryProvider;
import app.domain.contract.AccountSource;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.FavouritesStore;
import app.domain.contract.OddsHistorySource;
import app.domain.contract.PromotedOfferSource;

import javax.inject.Provider;

/**
 * Builds RacesViewModel from seven providers: six go to the constructor, and the Clock is set
 * afterwards as a field.
 */
public final class DetailFactory implements Factory<RacesViewModel> {
    /**
     * Fields are declared alphabetically, but the constructor and create take them in the view
     * model's parameter order, with appTimer last.
     */
    private final Provider<AccountSource> accountSource;
    private final Provider<Clock> appTimer;
    private final Provider<BookmakerRepository> bookmakerRepository;
    private final Provider<FavouritesStore> favouritesStore;
    private final Provider<OddsHistorySource> oddsHistorySource;
    private final Provider<PromotedOfferSource> promotedOfferSource;
    private final Provider<RepositoryProvider> repositoryProvider;

    public DetailFactory(Provider<OddsHistorySource> oddsHistorySource2, Provider<AccountSource> accountSource2, Provider<PromotedOfferSource> promotedOfferSource2, Provider<BookmakerRepository> bookmakerRepository2, Provider<RepositoryProvider> repositoryProvider2, Provider<FavouritesStore> favouritesStore2, Provider<Clock> appTimer2) {
        this.oddsHistorySource = oddsHistorySource2;
        this.accountSource = accountSource2;
        this.promotedOfferSource = promotedOfferSource2;
        this.bookmakerRepository = bookmakerRepository2;
        this.repositoryProvider = repositoryProvider2;
        this.favouritesStore = favouritesStore2;
        this.appTimer = appTimer2;
    }

    /**
     * Argument order must match the constructor's; each Provider is parameterized with a different
     * type, so a swapped argument fails to compile rather than landing in the wrong field.
     */
    public static DetailFactory create(Provider<OddsHistorySource> oddsHistorySource2, Provider<AccountSource> accountSource2, Provider<PromotedOfferSource> promotedOfferSource2, Provider<BookmakerRepository> bookmakerRepository2, Provider<RepositoryProvider> repositoryProvider2, Provider<FavouritesStore> favouritesStore2, Provider<Clock> appTimer2) {
        return new DetailFactory(oddsHistorySource2, accountSource2, promotedOfferSource2, bookmakerRepository2, repositoryProvider2, favouritesStore2, appTimer2);
    }

    /**
     * Takes no Clock and never sets the clock; get() adds it afterwards through
     * DetailPresenterMembersInjector.
     */
    public static RacesViewModel newInstance(OddsHistorySource oddsHistorySource2, AccountSource accountSource2, PromotedOfferSource promotedOfferSource2, BookmakerRepository bookmakerRepository2, RepositoryProvider repositoryProvider2, FavouritesStore favouritesStore2) {
        return new RacesViewModel(oddsHistorySource2, accountSource2, promotedOfferSource2, bookmakerRepository2, repositoryProvider2, favouritesStore2);
    }

    @Override
    public RacesViewModel get() {
        // Providers are asked in constructor-argument order, one call each, before the clock
        // provider is touched.
        RacesViewModel instance = newInstance(this.oddsHistorySource.get(), this.accountSource.get(), this.promotedOfferSource.get(), this.bookmakerRepository.get(), this.repositoryProvider.get(), this.favouritesStore.get());
        // The clock is field-injected after construction.
        DetailPresenterMembersInjector.injectPresenter(instance, this.appTimer.get());
        // Callers of get() receive the view model with the clock already set.
        return instance;
    }
}
