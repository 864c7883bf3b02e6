/*
 * Builds TipsterTipsViewModel objects for Dagger from four providers, one each for PriceSource,
 * AccountSource, BetSelectionStore and PreferencesStore. create wraps the given providers in a
 * factory. get() resolves all four and passes them to newInstance, which calls the constructor
 * directly. Callers that already hold the four dependencies can call newInstance themselves and
 * skip the providers.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter;

import dagger.internal.Factory;

import app.data.repository.BetSelectionStore;
import app.domain.contract.AccountSource;
import app.domain.contract.PreferencesStore;
import app.domain.contract.PriceSource;

import javax.inject.Provider;

public final class TipsterDetailViewModelFactory implements Factory<TipsterTipsViewModel> {
    private final Provider<PriceSource> repositoryProvider;
    private final Provider<AccountSource> statsProvider;
    private final Provider<BetSelectionStore> formatterProvider;
    private final Provider<PreferencesStore> tipsProvider;

    /**
     * The providers are stored unchanged and none is resolved here, so dependencies are fetched
     * only when get() runs.
     */
    public TipsterDetailViewModelFactory(Provider<PriceSource> repositoryProvider,
                                         Provider<AccountSource> statsProvider,
                                         Provider<BetSelectionStore> formatterProvider,
                                         Provider<PreferencesStore> tipsProvider) {
        this.repositoryProvider = repositoryProvider;
        this.statsProvider = statsProvider;
        this.formatterProvider = formatterProvider;
        this.tipsProvider = tipsProvider;
    }

    public static TipsterDetailViewModelFactory create(Provider<PriceSource> repositoryProvider,
                                                       Provider<AccountSource> statsProvider,
                                                       Provider<BetSelectionStore> formatterProvider,
                                                       Provider<PreferencesStore> tipsProvider) {
        return new TipsterDetailViewModelFactory(repositoryProvider, statsProvider, formatterProvider, tipsProvider);
    }

    /**
     * Passes its four arguments straight to the constructor in this same order, with no checks of
     * its own.
     */
    public static TipsterTipsViewModel newInstance(PriceSource repository,
                                                   AccountSource stats,
                                                   BetSelectionStore formatter,
                                                   PreferencesStore tips) {
        return new TipsterTipsViewModel(repository, stats, formatter, tips);
    }

    @Override
    public TipsterTipsViewModel get() {
        // Each call resolves all four providers in declaration order and returns a new
        // TipsterTipsViewModel. Whether the dependencies are shared between view models depends on
        // how each provider is scoped.
        return newInstance(repositoryProvider.get(),
                statsProvider.get(),
                formatterProvider.get(),
                tipsProvider.get());
    }
}
