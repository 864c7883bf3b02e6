/*
 * Builds OtherSportsViewModel instances for Dagger, resolving the single GolfCardSource from its
 * stored provider each time get() is called.
 */
package com.tordetor.app.ui.sports.othersports;

import dagger.internal.Factory;

import app.domain.contract.GolfCardSource;

import javax.inject.Provider;

public final class OtherSportsViewModelFactory implements Factory<OtherSportsViewModel> {
  private final Provider<GolfCardSource> provider;

  public OtherSportsViewModelFactory(Provider<GolfCardSource> provider) {
    this.provider = provider;
  }

  @Override
  public OtherSportsViewModel get() {
    // The provider is asked anew on every call, so each get() constructs a fresh view model; a
    // null provider fails here, not in the constructor.
    return newInstance(provider.get());
  }

  public static OtherSportsViewModelFactory create(Provider<GolfCardSource> provider) {
    return new OtherSportsViewModelFactory(provider);
  }

  public static OtherSportsViewModel newInstance(GolfCardSource golfCardSource) {
    return new OtherSportsViewModel(golfCardSource);
  }
}
