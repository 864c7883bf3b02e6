/*
 * Builds BoostCategoriesViewModel instances from a MarketSource provider and a StatsSource
 * provider. get() asks both providers for a value and passes the results, in that order, to
 * newInstance, which calls the constructor.
 */
package com.tordetor.app.ui.offershub.boosts.categories;

import dagger.internal.Factory;

import app.domain.contract.MarketSource;
import app.domain.contract.StatsSource;

import javax.inject.Provider;

public final class CategoriesViewModelFactory implements Factory<BoostCategoriesViewModel> {
    private final Provider<MarketSource> marketSourceProvider;
    private final Provider<StatsSource> statsSourceProvider;

    public CategoriesViewModelFactory(Provider<MarketSource> provider, Provider<StatsSource> provider2) {
        this.marketSourceProvider = provider;
        this.statsSourceProvider = provider2;
    }

    /**
     * Returns a new factory on each call and only stores the two providers.
     */
    public static CategoriesViewModelFactory create(Provider<MarketSource> provider, Provider<StatsSource> provider2) {
        return new CategoriesViewModelFactory(provider, provider2);
    }

    public static BoostCategoriesViewModel newInstance(MarketSource marketSource, StatsSource statsSource) {
        return new BoostCategoriesViewModel(marketSource, statsSource);
    }

    @Override
    public BoostCategoriesViewModel get() {
        // Returns a new view model on every call; the market source is requested before the stats
        // source.
        return newInstance(this.marketSourceProvider.get(), this.statsSourceProvider.get());
    }
}
