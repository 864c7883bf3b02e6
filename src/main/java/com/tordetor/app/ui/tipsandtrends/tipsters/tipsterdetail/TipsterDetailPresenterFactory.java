/*
 * Supplies TipsterProfileViewModel objects through Dagger's Factory interface: get() takes a
 * PriceSource from the stored provider and hands it to newInstance, which calls the constructor.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail;

import dagger.internal.Factory;

import app.domain.contract.PriceSource;

import javax.inject.Provider;

public final class TipsterDetailPresenterFactory implements Factory<TipsterProfileViewModel> {
    private final Provider<PriceSource> modelProvider;

    public TipsterDetailPresenterFactory(Provider<PriceSource> modelProvider) {
        this.modelProvider = modelProvider;
    }

    public static TipsterDetailPresenterFactory create(Provider<PriceSource> modelProvider) {
        return new TipsterDetailPresenterFactory(modelProvider);
    }

    public static TipsterProfileViewModel newInstance(PriceSource model) {
        return new TipsterProfileViewModel(model);
    }

    @Override
    public TipsterProfileViewModel get() {
        // The provider is asked again on every call, so each get() builds a separate view model.
        return newInstance(modelProvider.get());
    }
}
