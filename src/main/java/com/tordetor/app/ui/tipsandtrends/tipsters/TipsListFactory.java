/*
 * Creates TipstersViewModel instances for Dagger, passing the ListingSource resolved from its one
 * provider on each get() call.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters;

import dagger.internal.Factory;

import app.domain.contract.ListingSource;

import javax.inject.Provider;

public final class TipsListFactory implements Factory<TipstersViewModel> {
  private final Provider<ListingSource> provider;

  public TipsListFactory(Provider<ListingSource> provider) {
    this.provider = provider;
  }

  @Override
  public TipstersViewModel get() {
    // A fresh view model is built per call. newInstance can be used instead when a ListingSource
    // is already at hand.
    return newInstance(provider.get());
  }

  public static TipsListFactory create(Provider<ListingSource> provider) {
    return new TipsListFactory(provider);
  }

  public static TipstersViewModel newInstance(ListingSource listingSource) {
    return new TipstersViewModel(listingSource);
  }
}
